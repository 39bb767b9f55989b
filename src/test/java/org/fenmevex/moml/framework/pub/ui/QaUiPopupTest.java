package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Arrays;

import org.junit.Test;

/**
 * POPUP on qaui/popup.xml, opened over qaui/popuphome.xml: the Back key closes it.
 */
public class QaUiPopupTest extends ControlTest {

	@Test
	public void popupOpensOverThePageAndBackClosesIt() throws Exception {
		open("../qaui/popuphome.xml", "open");
		MOMLUIButton button = find("open");
		button.getCtrlView().performClick();
		idleUntil(() -> find("box") != null && find("box").isInitialUpdated());
		assertEquals(Arrays.asList("Open", "Saved"), screenTexts());

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idleUntil(() -> find("box") == null);
		assertNull(find("box"));
		assertEquals(Arrays.asList("Open"), screenTexts());
	}
}
