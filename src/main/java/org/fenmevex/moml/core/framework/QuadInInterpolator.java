/*
 * Quadratic ease-in that returns v squared, so 0.5 maps to 0.25.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class QuadInInterpolator implements Interpolator {
	public final float getInterpolation(float v)
	{
		return v*v;
	}
}
