/*
 * Runnable that calls MOMLApplication.releaseLockScreen on its application with false, while
 * AppProgressShowTask passes true to it.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.MOMLApplication;

public final class AppProgressHideTask implements Runnable {
	private MOMLApplication app;
	private final String tag;

	public AppProgressHideTask(MOMLApplication app, String tag) {
		super();
		this.app = app;
		this.tag = tag;
	}

	public final void run() {
		MOMLApplication.releaseLockScreen(this.app, false);
	}
}
