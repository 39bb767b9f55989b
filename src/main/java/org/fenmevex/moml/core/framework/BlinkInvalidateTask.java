/*
 * Runs on the handler's thread to redraw the chart, then clears its pending flag so that another
 * redraw can be posted.
 */
package org.fenmevex.moml.core.framework;

final class BlinkInvalidateTask implements Runnable {
	private PieChartView owner = null;
	BlinkInvalidateTask(PieChartView chart) {
		owner = chart;
	}
	
	@Override
	public final void run() {
		owner.invalidate();
		owner.blinkRedrawPending = false;
	}
}
