/*
 * Runs on a worker thread and blinks one legend entry three times: 50 ms on and 500 off, then 100
 * and 80, then 50 and 50; setIndex returns this for chaining.
 */
package org.fenmevex.moml.core.framework;

final class BlinkTask implements Runnable {
	private PieChartView owner = null;
	private int index;
	
	BlinkTask(PieChartView chart) {
		owner = chart;
	}
	
	final Runnable setIndex(int index) {
		this.index=  index;
		return this;
	}
	
	@Override
	public final void run() {
		owner.blink(index, 50, 500);
		owner.blink(index, 100, 80);
		owner.blink(index, 50, 50);
	}
}
