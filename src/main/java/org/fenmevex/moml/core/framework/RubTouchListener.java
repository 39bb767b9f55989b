/*
 * Touch handler for a rub view that moves a hand marker under the finger and hit-tests the touch
 * against each hotspot in percent coordinates. It runs enter, dwell and leave actions as the
 * finger crosses hotspots, and dwell grows by the gap between consecutive events. On release,
 * every entered hotspot is left. The view's own onTouchDown and onTouchUp actions run only when no
 * hotspot was entered or left in that event.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIRubView;
import org.fenmevex.moml.framework.util.MOMLMisc;

public final class RubTouchListener implements View.OnTouchListener {

	private MOMLUIRubView view;

	public RubTouchListener(MOMLUIRubView view) {

		this.view = view;
	}

	public final boolean onTouch(View v, MotionEvent ev) {

		// Touches on a view that is not visible are not consumed.
		if (!MOMLMisc.isViewVisible(v)) {
			return false;
		}

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			MOMLUIRubView.getHand(this.view).show();
		}

		if (ev.getAction() == MotionEvent.ACTION_DOWN
				|| ev.getAction() == MotionEvent.ACTION_MOVE) {

			long dwellElapsedMs = 0;
			long curTime = System.currentTimeMillis();
			dwellElapsedMs = curTime
					- MOMLUIRubView.getTouchTime(this.view);
			// Gaps over 100 ms or below 0 count as 0, so only continuous rubbing adds dwell; for
			// example, events 40 ms apart add 40.
			if (dwellElapsedMs < 0 || dwellElapsedMs > 100) {
				dwellElapsedMs = 0;
			}

			MOMLUIRubView.setTouchTime(this.view, curTime);

			int width = this.view.getWidth();
			int height = this.view.getHeight();

			// The touch position is taken in percent of the view and the hand is centered on it;
			// for example, x at 50% with a 10% wide hand gives leftPercent 45.
			float touchXPercent = (ev.getX() / (float) width) * 100;
			float touchYPercent = (ev.getY() / (float) height) * 100;

			MOMLUIRubView.getHand(this.view).leftPercent = touchXPercent
					- (MOMLUIRubView.getHand(this.view).widthPercent / 2f);
			MOMLUIRubView.getHand(this.view).topPercent = touchYPercent
					- (MOMLUIRubView.getHand(this.view).heightPercent / 2f);

			MOMLUIRubView.getHand(this.view).updateLayout();

			boolean touchedOnHotspot = false;
			for (int i = 0; i < MOMLUIRubView
					.getRubAreas(this.view).size(); i++) {

				RubHotspot hotspot = (RubHotspot) MOMLUIRubView
						.getRubAreas(this.view).get(i);
				// Both bounds are exclusive, so a touch exactly on an edge counts as outside the
				// area.
				if (hotspot.leftPercent < touchXPercent
						&& (hotspot.leftPercent + hotspot.widthPercent) > touchXPercent) {
					if (hotspot.topPercent < touchYPercent
							&& (hotspot.topPercent + hotspot.heightPercent) > touchYPercent) {
						// The enter action fires only on the transition into the area, and
						// touchedOnHotspot records that such an entry happened in this event.
						if (hotspot.entered == false) {
							hotspot.entered = true;
							touchedOnHotspot = true;

							this.view
									.runAction(hotspot.enterAction);
						}

						// Dwell grows only while it is below the threshold, so dwellAction runs
						// once. For example, a threshold of 500 with 40 ms steps is crossed at
						// 520.
						if (dwellElapsedMs > 0
								&& hotspot.dwellTime < hotspot.dwellThreshold) {
							hotspot.dwellTime += dwellElapsedMs;
							if (hotspot.dwellTime >= hotspot.dwellThreshold) {
								this.view.runAction(hotspot.dwellAction);
							}
						}

						// A hit skips the leave check below.
						continue;
					}
				}

				if (hotspot.entered) {
					hotspot.entered = false;

					this.view.runAction(hotspot.leaveAction);
				}
			}

			// action
			String onTouchDown = this.view.getAttrValue("onTouchDown");
			// On a down event, onTouchDown is skipped when the same event entered a hotspot.
			if (MOMLMisc.isNotEmpty(onTouchDown)) {
				if (touchedOnHotspot == false
						&& ev.getAction() == MotionEvent.ACTION_DOWN) {
					this.view.runAction(onTouchDown);
				}
			}

			// Down and move events are consumed, so the following events of the gesture keep
			// arriving.
			return true;
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			MOMLUIRubView.getHand(this.view).hide();

			// Set when any hotspot was left on release; it suppresses onTouchUp.
			boolean leave = false;
			for (int i = 0; i < MOMLUIRubView
					.getRubAreas(this.view).size(); i++) {

				RubHotspot hotspot = (RubHotspot) MOMLUIRubView
						.getRubAreas(this.view).get(i);
				if (hotspot.entered) {
					hotspot.entered = false;
					leave = true;

					this.view.runAction(hotspot.leaveAction);
				}
			}

			// action
			String onTouchUp = this.view
					.getAttrValue("onTouchUp");
			if (MOMLMisc.isNotEmpty(onTouchUp)) {
				if (leave == false) {
					this.view.runAction(onTouchUp);
				}
			}
		}

		// Up events and any other actions are reported as not consumed.
		return false;
	}
}
