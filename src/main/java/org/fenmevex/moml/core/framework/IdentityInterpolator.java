/*
 * Linear curve that returns its input unchanged; the factory uses it as the default.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class IdentityInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return input;
	}

}
