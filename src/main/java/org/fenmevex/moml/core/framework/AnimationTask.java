/*
 * Drives one chart animation on its own thread: about every 10 ms it sets animProgress to the
 * elapsed share of the view's start-to-end window and requests a coalesced redraw, then finishes
 * at exactly 1.
 */
package org.fenmevex.moml.core.framework;

final class AnimationTask implements Runnable {
	private ChartView view;

	AnimationTask(ChartView view) {
		this.view = view;
	}

	public final void run() {
		while (true) {
			long curTime = System.currentTimeMillis();

			if (curTime > view.animEndTime) {
				break;
			}

			long endTime = view.animEndTime - view.animStartTime;
			view.animProgress = (curTime - view.animStartTime)
					/ (float) endTime;
			view.scheduleRedraw();

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		view.animProgress = 1;
		view.scheduleRedraw();
	}

}
