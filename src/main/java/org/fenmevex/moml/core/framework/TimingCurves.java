package org.fenmevex.moml.core.framework;

import java.util.HashMap;
import java.util.regex.Pattern;

import android.view.animation.Interpolator;

/**
 * The named timing curves of MOMLMisc.transitionValue, mapped onto the interpolators of this
 * package. Names follow the easeIn/easeOut/easeInOut/easeOutIn + curve pattern and are matched
 * without regard to case, '-' or '_'.
 */
public final class TimingCurves {
	private static final HashMap<String, Interpolator> curves = new HashMap<String, Interpolator>();
	/** Compiled once: get runs for every animation frame of a named curve. */
	private static final Pattern SEPARATORS = Pattern.compile("[-_\\s]");

	static {
		put("linear", new IdentityInterpolator());
		put("triangle", new TriangleInterpolator());
		put("reverse", new ReverseInterpolator());
		put("easeInSine", new SineEaseInInterpolator());
		put("easeOutSine", new SineEaseOutInterpolator());
		put("easeInOutSine", new SineEaseInOutInterpolator());
		put("easeInQuad", new EaseInQuadInterpolator());
		put("easeOutQuad", new EaseOutQuadInterpolator());
		put("easeInOutQuad", new EaseInOutQuadInterpolator());
		put("easeInCubic", new EaseInCubicInterpolator());
		put("easeOutCubic", new EaseOutCubicInterpolator());
		put("easeInOutCubic", new EaseInOutCubicInterpolator());
		put("easeInQuart", new QuartEaseInInterpolator());
		put("easeOutQuart", new QuartEaseOutInterpolator());
		put("easeInOutQuart", new QuartEaseInOutInterpolator());
		put("easeInQuint", new QuintEaseInInterpolator());
		put("easeOutQuint", new QuintEaseOutInterpolator());
		put("easeInOutQuint", new QuintEaseInOutInterpolator());
		put("easeInSext", new SextEaseInInterpolator());
		put("easeOutSext", new SextEaseOutInterpolator());
		put("easeInOutSext", new SextEaseInOutInterpolator());
		put("easeInSept", new SeptEaseInInterpolator());
		put("easeInExpo", new ExpoEaseInInterpolator());
		put("easeOutExpo", new ExpoEaseOutInterpolator());
		put("easeInOutExpo", new ExpoEaseInOutInterpolator());
		put("easeInCirc", new CircEaseInInterpolator());
		put("easeOutCirc", new CircEaseOutInterpolator());
		put("easeInOutCirc", new CircEaseInOutInterpolator());
		put("easeInBack", new BackEaseInInterpolator());
		put("easeOutBack", new BackEaseOutInterpolator());
		put("easeInOutBack", new BackEaseInOutInterpolator());
		put("easeOutInBack", new EaseOutInBackInterpolator());
		put("easeInBounce", new EaseInBounceInterpolator());
		put("easeOutBounce", new EaseOutBounceInterpolator());
		put("easeInOutBounce", new EaseInOutBounceInterpolator());
		put("easeOutInBounce", new EaseOutInBounceInterpolator());
		put("easeInElastic", new EaseInElasticInterpolator());
		put("easeOutElastic", new EaseOutElasticInterpolator());
		put("easeInOutElastic", new EaseInOutElasticInterpolator());
		put("easeOutInElastic", new EaseOutInElasticInterpolator());
	}

	private TimingCurves() {
	}

	private static String key(String name) {
		return SEPARATORS.matcher(name).replaceAll("").toLowerCase();
	}

	private static void put(String name, Interpolator interpolator) {
		curves.put(key(name), interpolator);
	}

	/** The curve's interpolator, or null when the name is unknown. */
	public static Interpolator get(String name) {
		return name == null ? null : curves.get(key(name));
	}
}
