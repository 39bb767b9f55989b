/*
 * Cubic ease in-out using a half-scaled cube on each half; 0.25 maps to 0.0625, 0.5 to 0.5.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class CubicInOutInterpolator implements Interpolator {
	public final float getInterpolation(float v)
	{
		float n = v * 2;
		if (n < 1) return .5f*n*n*n;
		n = n-2;
		return .5f*(n*n*n + 2);
	}
}
