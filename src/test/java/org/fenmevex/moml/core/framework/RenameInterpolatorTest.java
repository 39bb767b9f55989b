package org.fenmevex.moml.core.framework;

import static org.junit.Assert.assertEquals;

import android.view.animation.Interpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The nine interpolators the factory names by letter (g..l = easeInBack, easeOutBack,
 * easeOutBounce, easeInBounce, easeOutElastic, easeInElastic; "XFirst" = X over the first half)
 * are resolved by name for the animation object's timing curve.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameInterpolatorTest {

    @Test
    public void namedCurvesFollowTheFactoryHelpers() {
        InterpolatorFactory factory = InterpolatorFactory.getInstance();
        float[] ts = {0.1f, 0.3f, 0.45f, 0.6f, 0.8f, 0.95f};
        for (float t : ts) {
            float a = 2 * t, b = 2 * (t - 0.5f);
            boolean first = t < 0.5f;
            check(factory, "easeOutBounce", t, InterpolatorFactory.easeOutBounce(t));
            check(factory, "easeInBounce", t, InterpolatorFactory.easeInBounce(t));
            check(factory, "easeOutElastic", t, InterpolatorFactory.easeOutElastic(t));
            check(factory, "easeInElastic", t, InterpolatorFactory.easeInElastic(t));
            check(factory, "easeOutInBack", t, first ? 0.5f * InterpolatorFactory.easeOutBack(a)
                    : 0.5f + 0.5f * InterpolatorFactory.easeInBack(b));
            check(factory, "easeInOutBounce", t, first ? 0.5f * InterpolatorFactory.easeInBounce(a)
                    : 0.5f + 0.5f * InterpolatorFactory.easeOutBounce(b));
            check(factory, "easeOutInBounce", t, first ? 0.5f * InterpolatorFactory.easeOutBounce(a)
                    : 0.5f + 0.5f * InterpolatorFactory.easeInBounce(b));
            check(factory, "easeOutInElastic", t, first ? 0.5f * InterpolatorFactory.easeOutElastic(a)
                    : 0.5f + 0.5f * InterpolatorFactory.easeInElastic(b));
            check(factory, "easeInOutElastic", t, first ? 0.5f * InterpolatorFactory.easeInElastic(a)
                    : 0.5f + 0.5f * InterpolatorFactory.easeOutElastic(b));
        }
        // The chart's circle-in curve: 1 - sqrt(1 - t^2).
        assertEquals(1 - Math.sqrt(1 - 0.36), new CircEaseInInterpolator().getInterpolation(0.6f), 1e-5);
    }

    private static void check(InterpolatorFactory factory, String name, float t, float expected) {
        Interpolator curve = factory.getInterpolator(name);
        assertEquals(name + " at " + t, expected, curve.getInterpolation(t), 1e-5f);
    }
}
