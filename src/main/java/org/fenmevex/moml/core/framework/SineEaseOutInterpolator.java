/*
 * Sine ease-out, sin(x·π/2): fast at the start and flat as it reaches 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class SineEaseOutInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		
		return (float) Math.sin(input * Math.PI / 2);
	}

}
