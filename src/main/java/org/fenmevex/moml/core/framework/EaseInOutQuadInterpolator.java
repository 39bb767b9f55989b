/*
 * Quadratic ease-in-out on doubled input. The first half gives 0.5·x², and the second mirrors it,
 * so 0.25 gives 0.125 and 0.75 gives 0.875.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class EaseInOutQuadInterpolator implements Interpolator
{
	@Override
	public final float getInterpolation(float paramFloat)
	{
		float f1 = paramFloat * 2.0F;
		float f2;
		if (f1 < 1.0F) {
			f2 = f1 * (0.5F * f1);
		} else {
			f1 -= 1.0F;
			f2 = -0.5F * (f1 * (f1 - 2.0F) - 1.0F);
		}
		return f2;
	}
}
