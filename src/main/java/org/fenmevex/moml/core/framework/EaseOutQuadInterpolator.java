/*
 * Quadratic ease-out: t becomes −t(t−2), so 0.5 maps to 0.75 and 1 stays 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class EaseOutQuadInterpolator implements Interpolator
{
	@Override
	public final float getInterpolation(float paramFloat)
	{
		return -paramFloat * (paramFloat - 2.0f);
	}
}
