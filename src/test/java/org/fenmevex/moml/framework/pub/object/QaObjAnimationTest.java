package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The animation object on the page's label: the effects run on the view with their named timing
 * curve and call their script at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class QaObjAnimationTest extends ObjectsAppTest {
	private static View out(MOMLContext context) {
		return context.getMomlViewInternal().getRootContainer().findUIViewById("out", true);
	}

	@Test
	public void hideFadesOutAndHides() throws Exception {
		MOMLContext context = startApp("", "", "animation.hide('out', 'fade', 'easeOutBounce', 200, 'userVariable.done = out.visible')");
		assertEquals("invisible", awaitVariable(context, "done", 0));
		assertEquals(View.INVISIBLE, out(context).getVisibility());
	}

	@Test
	public void rotateAndFlyInRunOnTheControl() throws Exception {
		MOMLContext context = startApp("", "", "");
		((ControlView) out(context)).runAction("animation.rotate('out', 90, 10, 10, 'linear', 400, 'userVariable.r = 1'); animation.flyIn('out', 40, 20, 320, 60, 'easeInQuad', 400, 'userVariable.f = 1')");
		// Robolectric plays a view animation through at once, so it is looked at right after it starts.
		for (int i = 0; i < 20 && out(context).getAnimation() == null; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		Animation rotate = null, fly = null;
		for (Animation a : ((AnimationSet) out(context).getAnimation()).getAnimations()) {
			if (a instanceof RotateAnimation) rotate = a;
			if (a instanceof TranslateAnimation) fly = a;
		}
		assertTrue(rotate != null && fly != null);
		assertEquals(0.25f, fly.getInterpolator().getInterpolation(0.5f), 1e-6f);
		assertEquals("1.0", awaitVariable(context, "f", 0));
		assertEquals("1.0", awaitVariable(context, "r", 0));
	}
}
