/*
 * Cubic ease-out: t becomes (t−1)³+1, so 0.5 maps to 0.875 and 1 stays 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class EaseOutCubicInterpolator implements Interpolator
{
	@Override
	public final float getInterpolation(float paramFloat)
	{
		float f = paramFloat - 1.0F;
		return f * (f * f) + 1.0F;
	}
}
