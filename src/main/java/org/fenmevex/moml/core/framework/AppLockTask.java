/*
 * Runnable that calls MOMLApplication.acquireLockScreen on its application with true, while
 * AppUnlockTask passes false.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.MOMLApplication;

public final class AppLockTask implements Runnable {
	private MOMLApplication app;
	private final String tag;
	
	public AppLockTask(MOMLApplication app, String tag) {
		super();
		this.app = app;
		this.tag = tag;
	}

	public final void run() {
		MOMLApplication.acquireLockScreen(this.app, true);
	}
}
