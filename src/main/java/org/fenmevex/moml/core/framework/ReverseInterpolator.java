/*
 * Runs the curve backwards: 0 maps to 1, 1 maps to 0, and 0.25 maps to 0.75.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class ReverseInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return (1 - input);
	}

}
