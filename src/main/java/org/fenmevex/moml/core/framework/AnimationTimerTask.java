/*
 * Timer callback that ChartView's idle timer fires to replay the chart animation on each tick.
 */
package org.fenmevex.moml.core.framework;

import java.util.TimerTask;

final class AnimationTimerTask extends TimerTask {
	private ChartView view;

	AnimationTimerTask(ChartView view) {
		this.view = view;
	}

	public final void run() {
		view.startAnimation();
	}
}
