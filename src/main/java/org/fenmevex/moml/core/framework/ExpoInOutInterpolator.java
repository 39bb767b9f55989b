/*
 * Exponential ease in-out from two half curves; 0.5 maps to 0.5, and the ends land near, not
 * exactly at, 0 and 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class ExpoInOutInterpolator implements Interpolator {
	public final float getInterpolation(float v)
	{
		float n = v*2;
		if (n < 1) return .5f * (float) Math.pow(2, 10 * (n - 1));
		n = n -1;
		return .5f * (-(float) Math.pow(2,-10 * n) + 2);
	}
}
