/*
 * Cubic ease-in: progress t becomes t cubed, so 0.5 maps to 0.125.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class EaseInCubicInterpolator implements Interpolator 
{
	@Override
	public final float getInterpolation(float paramFloat)
	{
		return paramFloat * paramFloat * paramFloat;
	}
}
