/*
 * Rises linearly to 1 at the midpoint and falls back to 0, so 0.25 and 0.75 both map to 0.5.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class TriangleInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
       
		if (input < 0.5)
            return (input * 2);
        
		return ((1 - input) * 2);
	}

}
