/*
 * Quintic ease-out computed as (v-1)^5+1, so 0.5 maps to 0.96875.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class QuintOutInterpolator implements Interpolator {
	public final float getInterpolation(float v)
	{
		v = v-1;
		return v*(v*v*v*v) + 1;
	}
}
