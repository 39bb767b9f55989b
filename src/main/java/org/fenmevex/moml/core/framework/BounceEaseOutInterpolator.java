/*
 * Builds a bounce-style ease-out from four parabolic arcs, each 8·v², chosen by where the scaled
 * input falls.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

final class BounceEaseOutInterpolator implements Interpolator {

	/**
	 * Every arc uses this same parabola, so only the offsets and lifts change from segment to
	 * segment.
	 */
	private static float scaleSquare8(float v) {
		return 8.0f * v * v;
	}
	
	@Override
	public float getInterpolation(float input) {
        // Stretches the input so that input 1 lands in the last arc: t = 1.1226, and 8·(0.0791)² +
        // 0.95 ≈ 1.0.
        float t = 1.1226f * input;
        
		if (t < 0.3535f)
            return scaleSquare8(t);
        
		// Example: input 0.5 gives t ≈ 0.5613, which falls in this arc, so the result is
		// 8·(0.0141)² + 0.7 ≈ 0.7016.
		if (t < 0.7408f)
            return scaleSquare8(t - 0.54719f) + 0.7f;
        
		if (t < 0.9644f)
            return scaleSquare8(t - 0.8526f) + 0.9f;
        
		return scaleSquare8(t - 1.0435f) + 0.95f;
	}

}
