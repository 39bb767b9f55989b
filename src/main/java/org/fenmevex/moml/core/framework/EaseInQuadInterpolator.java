/*
 * Quadratic ease-in: progress t becomes t squared, so 0.5 maps to 0.25.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class EaseInQuadInterpolator implements Interpolator 
{
	@Override
	public final float getInterpolation(float paramFloat)
	{
		return paramFloat * paramFloat;
	}
}
