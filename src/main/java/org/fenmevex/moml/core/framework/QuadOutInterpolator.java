/*
 * Quadratic ease-out computed as v(2-v), so 0.5 maps to 0.75.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class QuadOutInterpolator implements Interpolator {
	public final float getInterpolation(float v)
	{
		return (float) (-v * (v - 2));
	}
}
