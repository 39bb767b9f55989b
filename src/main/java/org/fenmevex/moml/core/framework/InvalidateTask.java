/*
 * Handler-side half of scheduleRedraw: it invalidates the view, then clears redrawPending so later
 * requests post again.
 */
package org.fenmevex.moml.core.framework;

final class InvalidateTask implements Runnable {
	private ChartView view;

	InvalidateTask(ChartView view) {
		this.view = view;
	}

	public final void run() {
		view.invalidate();
		view.redrawPending = false;
	}
}
