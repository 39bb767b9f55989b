/*
 * Cubic ease-out computed as (v-1)^3+1, so 0.5 maps to 0.875.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class CubicOutInterpolator implements Interpolator {
	public final float getInterpolation(float v)
    {
		v = v-1;
		return v*v*v + 1;
	}
}
