/*
 * Sine ease-in-out, (1 − cos(π·x))/2: exactly 0.5 at the midpoint and symmetric around it.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class SineEaseInOutInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return (float) (-0.5 * (Math.cos(Math.PI * input) - 1));
	}

}
