/*
 * Sine ease in-out computed as (1-cos(πv))/2, giving 0.5 at the midpoint and 1 at v=1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class SineInOutInterpolator implements Interpolator {
	public final float getInterpolation(float value)
	{
		return -0.5f * (float) (Math.cos( Math.PI * value ) - 1);
	}
}
