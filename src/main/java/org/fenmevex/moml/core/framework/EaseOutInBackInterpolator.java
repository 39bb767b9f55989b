/*
 * Plays the back-out curve over the first half and the back-in curve over the second. Each is
 * squeezed into half the time and half the output, meeting at 0.5.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class EaseOutInBackInterpolator implements Interpolator {
	@Override
	public final float getInterpolation(float paramFloat)
	{
		if (paramFloat < 0.5){
	          return 0.5f * InterpolatorFactory.easeOutBack(2*paramFloat);
	          
	        }else{
	          return 0.5f + 0.5f * InterpolatorFactory.easeInBack(2*(paramFloat-0.5f));
	        }
	}
	  
}
