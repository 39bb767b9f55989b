/*
 * Cubic ease-in-out on doubled input. The first half gives 0.5·x³ and the second 0.5·((x−2)³+2),
 * so 0.25 gives 0.0625 and 0.75 gives 0.9375.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class EaseInOutCubicInterpolator implements Interpolator
{
	@Override
	public final float getInterpolation(float paramFloat)
	{
		float f2 = (float)(2.0D * paramFloat);
		float f3;
		if (f2 < 1.0F) {
			f3 = f2 * (0.5F * f2 * f2);
		} else {
			f2 -= 2.0F;
			f3 = 0.5F * (f2 * (f2 * f2) + 2.0F);
		}
		return f3;
	}
}
