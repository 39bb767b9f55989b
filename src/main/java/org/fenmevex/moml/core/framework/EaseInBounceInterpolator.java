/*
 * Passes animation progress straight to InterpolatorFactory.easeInBounce, which alone sets the
 * curve's shape.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class EaseInBounceInterpolator implements Interpolator {

	@Override
	public final float getInterpolation(float paramFloat)
	{
		return InterpolatorFactory.easeInBounce(paramFloat);
	}
}
