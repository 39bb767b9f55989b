/*
 * Circular ease-in: 1 − √(1 − x²), slow at the start and steep near 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class CircEaseInInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		
		// Meant for inputs in 0..1; past ±1 the square root gets a negative argument and returns
		// NaN.
		return 1 - (float) (Math.sqrt(1 - (input * input)));
	}

}
