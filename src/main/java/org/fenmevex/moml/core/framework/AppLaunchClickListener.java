/*
 * Dialog button listener that passes the launcher, the call context and the bound package name to
 * AppLauncher.openPlayStore when any button is clicked.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.object.appLauncher.AppLauncher;

public final class AppLaunchClickListener implements DialogInterface.OnClickListener {

	private String packageName;
	private AppLauncher launcher;
	private final CallContext context;

	public AppLaunchClickListener(AppLauncher launcher, CallContext context) {
		super();
		this.launcher = launcher;
		this.context = context;
	}

	/**
	 * Stores the package name and returns this, so the listener can be handed straight to a
	 * dialog. If bind is never called, onClick passes null.
	 */
	public final DialogInterface.OnClickListener bind(String packageName) {
		this.packageName = packageName;
		return this;
	}

	public final void onClick(DialogInterface dialog, int which) {
		AppLauncher.openPlayStore(this.launcher, this.context, this.packageName);
	}
}
