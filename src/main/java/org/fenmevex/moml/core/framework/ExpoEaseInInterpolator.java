/*
 * Exponential ease-in, 2^(10·(x − 1)).
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class ExpoEaseInInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
        // Does not start at exactly 0: input 0 gives 2⁻¹⁰ ≈ 0.00098. Input 1 gives exactly 1.
        return (float) (Math.pow(2, 10 * (input - 1)));
	}

}
