/*
 * Joins back ease-in and back ease-out into one curve, each compressed into half of the input
 * range and half of the output range.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class BackEaseInOutInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		
		// First half: input 0.25 maps to easeInBack(0.5) * 0.5, about -0.044, so the curve briefly
		// goes below 0.
		if (input < 0.5f) {
            return (InterpolatorFactory.easeInBack(input * 2)) * 0.5f;
        } else {
            // Second half is shifted up by 0.5: input 0.5 gives easeOutBack(0) = 0, so output 0.5,
            // and the two halves meet with no jump.
            return (InterpolatorFactory.easeOutBack((input - 0.5f) * 2)) * 0.5f + 0.5f;
        }
	}

}
