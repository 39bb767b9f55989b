/*
 * Circular ease-out computed as sqrt(1-(v-1)^2), so 0 maps to 0 and 1 to 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class CircOutInterpolator implements Interpolator {
	public final float getInterpolation(float v)
	{
		v = v-1;
		return (float) Math.sqrt(1-v*v);
	}
}
