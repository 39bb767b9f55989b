package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;

/**
 * SRCVIEWBUTTON and STYLEBUTTON on qaui/buttons.xml.
 */
public class QaUiButtonTest extends ControlTest {

	@Test
	public void srcViewButtonShowsTheCopiedSourceAndBackHidesIt() throws Exception {
		// the source-copy debug mode: the page named by path is copied from the assets first
		appItems = "<DATAPATH path=\"" + folder.newFolder("data").getAbsolutePath() + "/\"/><DEBUG embedSrcCopy=\"true\"/>";
		open("../qaui/buttons.xml", "src");
		MOMLUISrcViewButton src = find("src");
		src.getCtrlView().performClick();
		EditText source = find(activity.getWindow().getDecorView(), EditText.class);
		assertTrue(source.getText().toString(), source.getText().toString().contains("text=\"ageteApiDemo\""));
		assertTrue(screenTexts().contains("main.xml"));

		// the toolbar's first button is BACK
		ViewGroup overlay = (ViewGroup) source.getParent().getParent();
		((ViewGroup) overlay.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void styleButtonGlossIsAScriptProperty() throws Exception {
		open("../qaui/buttons.xml", "fancy");
		MOMLUIEffectButton fancy = find("fancy");
		assertEquals("true", eval("{fancy.gloss}"));
		fancy.getCtrlView().performClick();
		assertEquals("false", fancy.getGlossEffect());
	}

	/** Sends one finger stroke through the points, 20 ms apart, starting at the given time. */
	private static void stroke(View v, long t, float... xs) {
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : (i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
			MotionEvent ev = MotionEvent.obtain(t, t + 20 * i, action, xs[i], 50, 0);
			v.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	@Test
	public void aDoubleTapOnAFlickButtonDoesNotBlockLaterClicks() throws Exception {
		open("../qaui/buttons.xml", "flick");
		MOMLUIButton flick = find("flick");
		View view = flick.getCtrlView();
		// double tap, then flick left, then a single tap
		long t = SystemClock.uptimeMillis();
		stroke(view, t, 150, 150);
		stroke(view, t + 120, 150, 150);
		idle();
		stroke(view, SystemClock.uptimeMillis(), 280, 200, 120, 20);
		idle();
		assertEquals("flicked", eval("{flick.text}"));
		stroke(view, SystemClock.uptimeMillis(), 150, 150);
		idle();
		assertEquals("clicked", eval("{flick.text}"));
	}
}
