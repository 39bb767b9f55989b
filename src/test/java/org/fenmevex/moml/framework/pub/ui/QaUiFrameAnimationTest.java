package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;

/**
 * FRAMEANIMATION on qaui/frames.xml: two frames of 200 ms each, repeated until stopped.
 */
public class QaUiFrameAnimationTest extends ControlTest {

	@Test
	public void framesTakeTurnsUntilStopped() throws Exception {
		open("../qaui/frames.xml", "anim");
		MOMLUIFrameAnimation anim = find("anim");
		// the frame view comes after the control's own image view
		final View frame = anim.getChildAt(1);
		idleUntil(() -> frame.getBackground() != null);
		Drawable first = frame.getBackground();
		idleUntil(() -> frame.getBackground() != first);
		Drawable second = frame.getBackground();
		assertNotSame(first, second);
		idleUntil(() -> frame.getBackground() == first);
		assertSame(first, frame.getBackground());

		anim.runAction("anim.stop()");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertSame(first, frame.getBackground());
	}

	@Test
	public void hiddenAnimationWithNoImagesCanBeShown() throws Exception {
		// "empty" starts hidden with autoStart, and its only item has no src
		open("../qaui/frames.xml", "empty");
		MOMLUIFrameAnimation empty = find("empty");
		empty.runAction("empty.visible = 'visible'");
		idle();
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}
