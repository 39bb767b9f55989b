/*
 * Ease-out computed as 1 − (x − 1)⁴, so it is fast at first and reaches exactly 1 at input 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class CubicEaseOutInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		
		return -((input - 1) * (input - 1) * (input - 1) * (input - 1) - 1);
	}

}
