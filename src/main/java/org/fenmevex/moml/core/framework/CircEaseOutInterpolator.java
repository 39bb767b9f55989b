/*
 * Circular ease-out: √(1 − (x − 1)²), which rises quickly and flattens as it reaches 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class CircEaseOutInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		
		return (float) (Math.sqrt(1 - ((input - 1) * (input - 1))));
	}

}
