/*
 * Quartic ease-out computed as 1-(v-1)^4, so 0.5 maps to 0.9375.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class QuartOutInterpolator implements Interpolator {
	public final float getInterpolation(float v)
	{
		v = v-1;
		return -(v*v*v*v - 1);
	}
}
