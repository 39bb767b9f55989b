/*
 * Ease-out computed as (x − 1)⁵ + 1, which runs from 0 at input 0 to 1 at input 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class QuartEaseOutInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		float t = input - 1;
        return (t * t * t * t * t + 1);
	}

}
