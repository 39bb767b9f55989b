/*
 * Exponential ease-out computed as 1-2^(-10v); 0 maps to 0 and 1 to about 0.999.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class ExpoOutInterpolator implements Interpolator {
	public final float getInterpolation(float v)
    {
        return - (float) Math.pow(2,-10*v) + 1;
	}
}
