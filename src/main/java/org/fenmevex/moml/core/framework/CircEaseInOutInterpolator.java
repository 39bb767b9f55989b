/*
 * Circular ease-in-out built from two quarter circles over the doubled input, each one scaled to
 * half of the output range.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class CircEaseInOutInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		
		float t = 2 * input;
        
		// First half: input 0.25 gives t = 0.5, and −0.5·(√0.75 − 1) ≈ 0.067.
		if (t < 1) {
            return -0.5f * ((float) Math.sqrt(1 - (t * t)) - 1);
        } else {
            // Shifts the second half to t in −1..0, so input 0.5 gives t = −1 and the result is
            // 0.5·(0 + 1) = 0.5, which matches the first half.
            t -= 2;
        }
        
		return 0.5f * ((float) Math.sqrt(1 - (t * t)) + 1);
	}

}
