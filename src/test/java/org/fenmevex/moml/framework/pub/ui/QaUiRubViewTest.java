package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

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
	}
}
