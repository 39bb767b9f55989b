/*
 * Elastic ease-out computed inline as 1 + 2^(−10t)·sin((t−0.075)·2π/0.3), without
 * InterpolatorFactory. A t of exactly 0 or 1 is returned unchanged, so both ends land exactly.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class ElasticOutInterpolator implements Interpolator
{
	@Override
	public final float getInterpolation(float paramFloat)
	{
		float f1;
		float f2;
		if ((paramFloat == 0.0F) || (paramFloat == 1.0F))
		{
			f1 = paramFloat;
		}
		else
		{
			f1 = 0.075F;
			f2 = 0.3F;
			f1 = (float)(1.0D + Math.pow(2.0D, -10.0F * paramFloat) * Math.sin((paramFloat - f1) * 3.141592653589793D * 2.0D / f2));
		}
		return f1;
	}
}
