/*
 * Ease-in that raises the input to the fourth power.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class QuartEaseInInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return (input * input * input * input);
	}

}
