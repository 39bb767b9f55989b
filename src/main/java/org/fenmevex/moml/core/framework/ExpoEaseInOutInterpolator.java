/*
 * Exponential ease-in-out, made of two exponential halves over the doubled input, each scaled to
 * half of the output.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class ExpoEaseInOutInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
        
		float t = 2 * input;
        
		// Input 0.25 gives t = 0.5 and 0.5·2⁻⁵ ≈ 0.0156. At the midpoint the else branch gives
		// 0.5·(−1 + 2) = 0.5.
		if (t < 1) {
            return (float) ((0.5f) * (Math.pow(2, 10 * (t - 1))));
        } else {
            return (0.5f) * (-(float) (Math.pow(2, -10 * (t - 1))) + 2);
        }
	}

}
