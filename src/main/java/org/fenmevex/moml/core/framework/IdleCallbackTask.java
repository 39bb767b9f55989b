/*
 * Posted to the view's handler when idle progress reaches 1; it calls the view's onIdleTimeout
 * hook.
 */
package org.fenmevex.moml.core.framework;

final class IdleCallbackTask implements Runnable {
	private IdleWatchTask watcher;

	IdleCallbackTask(IdleWatchTask watcher) {
		this.watcher = watcher;
	}

	public final void run() {
		watcher.view.onIdleTimeout();
	}
}
