/*
 * Quadratic ease in-out, the curve ChartAnimation hands to charts; 0.25 maps to 0.125 and 0.75 to
 * 0.875.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class QuadInOutInterpolator implements Interpolator {
	public final float getInterpolation(float v)
	{
        float n = v*2;
        if (n < 1)
            return .5f * n * n;
        
        n = n-1;
        return -.5f * (n*(n-2) - 1);
	}
}
