/*
 * Exponential ease-out, 1 − 2^(−10x).
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class ExpoEaseOutInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
        // At input 1 the result is 1 − 1/1024 ≈ 0.999, not exactly 1.
        return -(float) (Math.pow(2, -10 * input)) + 1;
	}

}
