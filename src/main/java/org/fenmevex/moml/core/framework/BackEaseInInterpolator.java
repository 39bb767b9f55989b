/*
 * Returns the back ease-in curve by delegating to InterpolatorFactory.easeInBack, so the value
 * dips slightly below 0 before rising to 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class BackEaseInInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
        return InterpolatorFactory.easeInBack(input);
	}

}
