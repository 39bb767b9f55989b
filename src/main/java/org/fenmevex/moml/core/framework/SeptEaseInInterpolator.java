/*
 * Ease-in that raises the input to the seventh power, giving a very slow start.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class SeptEaseInInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return (input * input * input * input * input * input * input);
	}

}
