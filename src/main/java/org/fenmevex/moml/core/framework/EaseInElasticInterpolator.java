/*
 * Passes animation progress straight to InterpolatorFactory.easeInElastic, which alone sets the
 * curve's shape.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class EaseInElasticInterpolator implements Interpolator 
{

	@Override
	public final float getInterpolation(float paramFloat)
	{
		return InterpolatorFactory.easeInElastic(paramFloat);
	}
}
