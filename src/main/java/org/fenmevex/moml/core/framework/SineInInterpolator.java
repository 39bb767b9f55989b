/*
 * Sine ease-in computed as 1-cos(v·π/2); 0 maps to 0 and 1 to 1, starting slowly.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class SineInInterpolator implements Interpolator {
	public final float getInterpolation(float value)
	{
		return -((float) Math.cos( value * Math.PI/2 )) + 1;
	}
}
