/*
 * Square-root ease in-out, steep at both ends and flattest mid-way; 0.125 maps to 0.25 and 0.5 to
 * 0.5.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class SqrtInOutInterpolator implements Interpolator {
	final public float getInterpolation(float v)
	{
		if ( v < 0.5 )
			return (float) Math.sqrt(2 * v) / 2;
		else
			return 1 - (float) Math.sqrt(2 - 2*v) / 2;
	}	
}
