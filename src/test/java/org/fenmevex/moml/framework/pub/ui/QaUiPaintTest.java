package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * PAINT on qaui/paint.xml: the finger draws with the page's colour and thickness, and a script picks
 * another colour and shape. Robolectric's canvas records what is drawn instead of painting pixels.
 */
public class QaUiPaintTest extends ControlTest {

	@Test
	public void fingerDrawsWithTheChosenColourAndShape() throws Exception {
		open("../qaui/paint.xml", "pad");
		MOMLUIPaintView pad = find("pad");
		touch(pad.paintView, 10, 10, 100, 100, 200, 200);
		ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) shadowOf(pad.paintView.baseCanvas);
		assertEquals(2, drawn.getPathPaintHistoryCount());
		assertEquals(Color.RED, drawn.getDrawnPathPaint(1).getColor());
		assertEquals(6, drawn.getDrawnPathPaint(1).getStrokeWidth(), 0);

		pad.runAction("pad.color = '#0000FF'");
		pad.runAction("pad.rectangle()");
		touch(pad.paintView, 20, 20, 80, 60);
		assertEquals(1, drawn.getRectPaintHistoryCount());
		assertEquals(Color.BLUE, drawn.getDrawnRect(0).paint.getColor());
		assertEquals(60, drawn.getDrawnRect(0).rect.width(), 0);

		// saving and reading the picture leave the view's own drawing cache usable
		pad.runAction("pad.save()");
		assertFalse(pad.paintView.getDrawingCache().isRecycled());
		byte[] png = Base64.decode(eval("{pad.paintData}"), Base64.DEFAULT);
		Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(pad.getWidth(), picture.getWidth());
		assertFalse(pad.paintView.getDrawingCache().isRecycled());
	}

	@Test
	public void clearWhileHiddenIsNoScriptError() throws Exception {
		open("../qaui/paint.xml", "pad");
		MOMLUIPaintView pad = find("pad");
		touch(pad.paintView, 10, 10, 100, 100, 200, 200);
		// while hidden the drawing is kept in a file on external storage, not in the view
		pad.runAction("pad.visible = 'invisible'");
		idle();
		pad.runAction("pad.clear()");
		pad.runAction("pad.visible = 'visible'");
		idle();
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertEquals(View.VISIBLE, pad.getVisibility());
		assertNotNull(pad.paintView.baseCanvas);
	}
}
