/*
 * Ease-in that raises the input to the sixth power.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class SextEaseInInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return (input * input * input * input * input * input);
	}

}
