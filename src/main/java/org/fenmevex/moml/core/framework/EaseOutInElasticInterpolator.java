/*
 * Plays the elastic-out curve over the first half and the elastic-in curve over the second. Each
 * is squeezed into half the time, then scaled into half the output range.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class EaseOutInElasticInterpolator implements Interpolator {

	@Override
	public final float getInterpolation(float paramFloat)
	{
		if (paramFloat < 0.5){
	          return 0.5f * InterpolatorFactory.easeOutElastic(2*paramFloat);
	          
	        }else{
	          return 0.5f + 0.5f * InterpolatorFactory.easeInElastic(2*(paramFloat-0.5f));
	        }
	}
}
