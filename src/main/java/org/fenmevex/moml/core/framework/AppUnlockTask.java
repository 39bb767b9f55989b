/*
 * Runnable that calls MOMLApplication.acquireLockScreen on its application with false, while
 * AppLockTask passes true to the same method.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.MOMLApplication;

public final class AppUnlockTask implements Runnable {
	private MOMLApplication app;
	private final String tag;

	public AppUnlockTask(MOMLApplication app, String tag) {
		super();
		this.app = app;
		this.tag = tag;
	}

	public final void run() {
		MOMLApplication.acquireLockScreen(this.app, false);
	}
}
