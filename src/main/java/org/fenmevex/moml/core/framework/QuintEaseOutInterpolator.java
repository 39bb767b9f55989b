/*
 * Ease-out computed as 1 − (x − 1)⁶, which reaches exactly 1 at input 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class QuintEaseOutInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		float t = input - 1;
        return -((t * t * t * t * t * t) - 1);
	}

}
