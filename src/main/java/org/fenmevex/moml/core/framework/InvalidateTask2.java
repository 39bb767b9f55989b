package org.fenmevex.moml.core.framework;

/**
 * Runs on the handler's thread to redraw the chart and let blink post another redraw.
 */
final class InvalidateTask2 implements Runnable {
	private PieChartView owner = null;
	InvalidateTask2(PieChartView chart) {
		owner = chart;
	}
	
	@Override
	public final void run() {
		owner.invalidate();
		owner.blinkRedrawPending = false;
	}
}
