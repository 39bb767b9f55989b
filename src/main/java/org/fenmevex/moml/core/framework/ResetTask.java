/*
 * Posted to the view's handler after each idle-watch pass; it calls ChartView's empty static
 * doNothing.
 */
package org.fenmevex.moml.core.framework;

final class ResetTask implements Runnable {
	private IdleWatchTask watcher;

	ResetTask(IdleWatchTask watcher) {
		this.watcher = watcher;
	}

	public final void run() {
		watcher.view.doNothing();
	}
}
