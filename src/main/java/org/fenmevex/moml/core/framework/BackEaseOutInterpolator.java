/*
 * Returns the back ease-out curve from InterpolatorFactory.easeOutBack, which rises past 1 before
 * settling at 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class BackEaseOutInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
        return InterpolatorFactory.easeOutBack(input);
	}

}
