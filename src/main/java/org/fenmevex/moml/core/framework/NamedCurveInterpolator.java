/*
 * Passes each progress value to MOMLMisc.transitionValue with the curve name fixed at
 * construction, so this one class serves any curve name that helper accepts.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

import org.fenmevex.moml.framework.util.MOMLMisc;

final class NamedCurveInterpolator implements Interpolator{
	private String curveName;
	public NamedCurveInterpolator(String curvename){
		this.curveName = curvename;
	}
	public final float getInterpolation(float paramFloat)
	{
		return MOMLMisc.transitionValue(paramFloat, curveName);
	}
}
