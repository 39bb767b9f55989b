/*
 * Eases in and out with a fourth-power curve, splitting the doubled input into two halves.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class CubicEaseInOutInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		
		float t = 2 * input;
        
		// First half is 0.5·t⁴, so input 0.25 gives t = 0.5 and a result of 0.03125.
		if (t < 1) {
            return 0.5f * (t * t * t * t);
        } else {
            // Second half moves t into −1..0; input 0.75 gives t = −0.5 and −0.5·(0.0625 − 2) =
            // 0.96875.
            t -= 2;
        }
        
		return -0.5f * (t * t * t * t - 2);
	}

}
