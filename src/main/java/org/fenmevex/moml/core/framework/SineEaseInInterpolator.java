/*
 * Sine ease-in, 1 − cos(x·π/2): slow at the start, and exactly 1 at input 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class SineEaseInInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return -(float) (Math.cos(input * Math.PI / 2)) + 1;
	}

}
