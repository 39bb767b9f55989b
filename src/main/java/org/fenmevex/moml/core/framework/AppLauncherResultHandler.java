/*
 * Forwards an activity result to the Exec given at construction, adding the launcher and the
 * launcher's MOML context. When exec is null, the result is dropped.
 */
package org.fenmevex.moml.core.framework;

import android.content.Intent;

import org.fenmevex.moml.framework.pub.core.MOMLActivityResultHandler;
import org.fenmevex.moml.framework.pub.object.appLauncher.AppLauncher;
import org.fenmevex.moml.framework.pub.object.appLauncher.Exec;

public final class AppLauncherResultHandler extends MOMLActivityResultHandler {
	private AppLauncher launcher;
	private final Exec exec;

	public AppLauncherResultHandler(AppLauncher launcher, Exec exec) {
		super();
		this.launcher = launcher;
		this.exec = exec;
	}
	
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The launcher is only read inside this check, so a null launcher matters only when exec
		// is set.
		if (this.exec != null) {
			this.exec.onActivityResult(this.launcher.getMomlContext(), this.launcher, requestCode, resultCode, data);
		}
	}
}
