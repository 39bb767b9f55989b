/*
 * Rises linearly to 1 at the midpoint and falls back to 0 at v=1, so 0.25 maps to 0.5.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class TriangleInterpolator2 implements Interpolator {
	TriangleInterpolator2() {
	}
	
	public final float getInterpolation(float arg) {

		if ( arg < 0.5f )
			return arg*2;
		else
			return (1-arg)*2;	
	}

}
