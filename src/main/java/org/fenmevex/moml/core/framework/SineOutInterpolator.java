/*
 * Sine ease-out computed as sin(v·π/2); 0 maps to 0 and 1 to 1, slowing near the end.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class SineOutInterpolator implements Interpolator {
	public final float getInterpolation(float value)
	{
		return (float) Math.sin( value * Math.PI/2 );
	}
}
