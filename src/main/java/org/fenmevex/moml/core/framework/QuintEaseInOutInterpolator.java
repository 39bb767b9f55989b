/*
 * Eases in and out with a sixth-power curve, split at the midpoint of the doubled input.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class QuintEaseInOutInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		
		float t = 2 * input;
        
		// First half is 0.5·t⁶, so input 0.25 gives t = 0.5 and a result of about 0.0078.
		if (t < 1) {
            return 0.5f * (t * t * t * t * t * t);
        } else {
            // The second half uses t in −1..0: −0.5·(t⁶ − 2) gives 0.5 at the midpoint and 1 at
            // input 1.
            t -= 2;
        }
        
		return -0.5f * (t * t * t * t * t * t - 2);
	}

}
