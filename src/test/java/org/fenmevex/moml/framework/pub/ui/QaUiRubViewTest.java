package org.fenmevex.moml.framework.pub.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.core.framework.RubHotspot;
import org.junit.Test;

/**
 * RUBVIEW on qaui/rub.xml: one rub area over the top-left quarter; it has no HAND item, so the
 * default hand follows the finger.
 */
public class QaUiRubViewTest extends ControlTest {

	@Test
	public void rubbingAnAreaRunsItsEnterRubAndLeaveActions() throws Exception {
		open("../qaui/rub.xml", "rub");
		MOMLUIRubView rub = find("rub");
		final View area = RubHotspot.getImageView((RubHotspot) MOMLUIRubView.getRubAreas(rub).get(0));
		idleUntil(() -> area.getBackground() != null);
		assertTrue(area.getBackground() instanceof BitmapDrawable);
		rub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		assertEquals("in", eval("{status.text}"));
		// rubbing for more than the area's 100 ms
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			rub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20 + i % 5, 20, 0));
		}
		assertEquals("rubbed", eval("{status.text}"));
		rub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 250, 250, 0));
		assertEquals("out", eval("{status.text}"));
		// the page settles after the touch
		for (int i = 0; i < 100 && !shadowOf(getMainLooper()).isIdle(); i++) {
			shadowOf(getMainLooper()).runOneTask();
		}
		assertTrue(shadowOf(getMainLooper()).isIdle());
	}
}
