/*
 * Exponential ease-in computed as 2^(10(v-1)); 1 maps to 1, and 0 to about 0.001.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class ExpoInInterpolator implements Interpolator {
	public final float getInterpolation(float v)
	{
        return (float) Math.pow(2,10*(v-1));
	}
}
