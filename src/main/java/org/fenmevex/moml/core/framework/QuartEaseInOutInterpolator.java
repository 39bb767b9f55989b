/*
 * Eases in and out with a fifth-power curve, split at the midpoint of the doubled input.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class QuartEaseInOutInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		
		float t = 2 * input;
        
		// First half: input 0.25 gives t = 0.5, and 0.5·0.03125 ≈ 0.0156.
		if (t < 1) {
            return 0.5f * (t * t * t * t * t);
        } else {
            // With t in −1..0, the second half is 0.5·(t⁵ + 2): the midpoint gives 0.5 and input 1
            // gives 1.
            t -= 2;
        }
        
		return 0.5f * (t * t * t * t * t + 2);
	}

}
