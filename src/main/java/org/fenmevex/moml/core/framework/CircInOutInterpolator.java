/*
 * Circular ease in-out made of two quarter-circle halves; 0.5 maps to 0.5 and 1 maps to 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class CircInOutInterpolator implements Interpolator {
	public final float getInterpolation(float v) {
		float n = v * 2;
		if (n < 1) return -.5f * ((float) Math.sqrt(1 - n*n) - 1);
		n = n - 2;
		return .5f * ((float) Math.sqrt(1 - n*n) + 1);
	}
}
