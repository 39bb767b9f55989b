/*
 * Quartic ease in-out with a half-scaled fourth power per half; 0.25 maps to 0.03125, 0.75 to
 * 0.96875.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class QuartInOutInterpolator implements Interpolator {
	public final float getInterpolation(float v)
	{
		float n = v * 2;
		if (n < 1) return .5f*n*n*n*n;
		n = n-2;
		return -.5f * (n*n*n*n - 2);
	}
}
