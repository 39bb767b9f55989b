/*
 * Background loop started by startIdleWatcher that runs while idleProgress is not negative. Every
 * 2 s, if the view is on screen, it sets idleProgress to (now − start) / 1000 with start 2 s
 * ahead, so the value climbs from about −2 to 1 while no animation runs. At the end it posts
 * IdleCallbackTask, and a starting animation cuts this short. Every pass then posts a ResetTask
 * and sets idleProgress to 0.
 */
package org.fenmevex.moml.core.framework;

final class IdleWatchTask implements Runnable {
	ChartView view;

	IdleWatchTask(ChartView view) {
		this.view = view;
	}

	public final void run() {
		while (view.idleProgress >= 0) {
			try {
				Thread.sleep(2000);

				if (view.isVisibleOnScreen()) {
					long startTime = System.currentTimeMillis() + 2000;
					while (view.animProgress == 1) {
						long time = System.currentTimeMillis();
						if (time > startTime + 1000) {
							view.idleProgress = 1;
							view.handler.post(new IdleCallbackTask(this));
							view.scheduleRedraw();
							break;
						}

						view.idleProgress = (time - startTime) / 1000F;
						view.scheduleRedraw();

						Thread.sleep(10);
					}

					view.handler.post(new ResetTask(this));

					view.idleProgress = 0;
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
