package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import org.junit.Test;

/**
 * IMAGE, the SHAPE* controls, STYLEBUTTON and FLIPIMAGE on controls/images.xml.
 */
public class ControlImageTest extends ControlTest {

	@Test
	public void imageShowsItsPictureAndFiltersIt() throws Exception {
		open("images.xml", "pic");
		final MOMLUIImage pic = find("pic");
		idleUntil(() -> pic.defaultDw != null);
		assertTrue(pic.defaultDw instanceof BitmapDrawable);
		assertSame(pic.defaultDw, pic.getImgView().getBackground());

		pic.runAction("pic.imageFilter('GRAY_SCALE')");
		Drawable filtered = pic.getImgView().getBackground();
		assertTrue(filtered instanceof BitmapDrawable);
		assertNotSame(pic.defaultDw, filtered);
	}

	@Test
	public void shapesAndStyleButtonDrawTheirBackgrounds() throws Exception {
		open("images.xml", "fancy");
		final MOMLUIShapeLabel tag = find("tag");
		final MOMLUIShapeButton go = find("go");
		final MOMLUIShapeImage photo = find("photo");
		MOMLUIEffectButton fancy = find("fancy");
		idleUntil(() -> tag.getImgView().getBackground() instanceof BitmapDrawable
				&& go.getCtrlView().getBackground() instanceof StateListDrawable
				&& photo.getImgView().getBackground() instanceof BitmapDrawable);

		// rounded bitmaps of the control's size
		assertEquals(tag.getWidth(), ((BitmapDrawable) tag.getImgView().getBackground()).getBitmap().getWidth());
		StateListDrawable states = (StateListDrawable) go.getCtrlView().getBackground();
		Drawable normal = states.getCurrent();
		states.setState(new int[] {android.R.attr.state_pressed});
		assertNotSame(normal, states.getCurrent());
		assertTrue(screenTexts().contains("Go"));

		assertTrue(fancy.getCtrlView().getBackground() instanceof StateListDrawable);
	}

	@Test
	public void flipImageTurnsToItsBack() throws Exception {
		open("images.xml", "card");
		MOMLUIFlipImage card = find("card");
		View front = MOMLUIFlipImage.getFrontImageView(card);
		View back = MOMLUIFlipImage.getBackImageView(card);
		assertEquals(View.GONE, back.getVisibility());

		card.runAction("card.applyRotation()");
		idle();
		assertEquals(View.GONE, front.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
	}
}
