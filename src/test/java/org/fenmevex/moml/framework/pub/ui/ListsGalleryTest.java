package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * GALLERY: images (one per data row) that a drag slides through, and a thumbnail strip.
 */
public class ListsGalleryTest extends ControlTest {

	private MOMLUIGallery openGallery() throws Exception {
		open("../lists/gallery.xml", "gallery");
		final MOMLUIGallery gallery = find("gallery");
		idleUntil(() -> MOMLUIGallery.getDrawables(gallery).length == 3 && MOMLUIGallery.getDrawables(gallery)[2] != null);
		return gallery;
	}

	@Test
	public void dragSlidesToTheNextImageButNotBeforeTheFirst() throws Exception {
		MOMLUIGallery gallery = openGallery();
		final MOMLUIBaseGallery strip = MOMLUIGallery.getGalleryView(gallery);
		int w = strip.getWidth();

		touch(strip, w * 0.2f, 50, w * 0.5f, 50, w * 0.8f, 50);
		idle();
		assertEquals(0, strip.getIndex());
		assertEquals(0, MOMLUIBaseGallery.getOffset(strip));
		assertTrue(screenTexts().contains("ready"));

		touch(strip, w * 0.8f, 50, w * 0.5f, 50, w * 0.2f, 50);
		idleUntil(() -> strip.getIndex() == 1);
		assertEquals(1, strip.getIndex());
		assertEquals(0, MOMLUIBaseGallery.getOffset(strip));
		assertTrue(screenTexts().contains("image 1"));

		// the second image is drawn in place, its neighbours beside it
		Canvas canvas = new Canvas(Bitmap.createBitmap(w, strip.getHeight(), Bitmap.Config.ARGB_8888));
		strip.draw(canvas);
		ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) Shadow.extract(canvas);
		for (int i = 0; i < shadow.getRectPaintHistoryCount(); i++) {
			ShadowCanvas.RectPaintHistoryEvent rect = shadow.getDrawnRect(i);
			int expectedLeft = (rect.paint.getColor() == Color.RED) ? -w : (rect.paint.getColor() == Color.GREEN ? 0 : w);
			assertEquals(expectedLeft, rect.left, 0);
		}
		assertEquals(3, shadow.getRectPaintHistoryCount());
	}

	@Test
	public void tapShowsTheThumbnailsAndAThumbnailJumpsToItsImage() throws Exception {
		MOMLUIGallery gallery = openGallery();
		MOMLUIBaseGallery strip = MOMLUIGallery.getGalleryView(gallery);

		touch(strip, 40, 50, 40, 50);
		idle();
		assertTrue(MOMLUIGallery.isFlickEnabled(gallery));
		// the strip is a fifth of the gallery high
		ViewGroup thumbs = (ViewGroup) MOMLUIGallery.getThumbnailScroll(gallery);
		assertEquals(gallery.getHeight() / 5, thumbs.getHeight());

		View thumb = ((ViewGroup) thumbs.getChildAt(0)).getChildAt(2);
		thumb.performClick();
		idle();
		assertEquals(2, strip.getIndex());
		assertTrue(screenTexts().contains("image 2"));
	}
}
