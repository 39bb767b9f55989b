/*
 * Passes animation progress straight to InterpolatorFactory.easeOutBounce, which alone sets the
 * curve's shape.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class EaseOutBounceInterpolator implements Interpolator{

	@Override
	public final float getInterpolation(float paramFloat)
	{
		return InterpolatorFactory.easeOutBounce(paramFloat);
	}
}
