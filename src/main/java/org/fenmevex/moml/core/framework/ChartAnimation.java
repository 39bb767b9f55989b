/*
 * Supplies one shared easing curve for chart animation through a lazily created singleton. The
 * constructor instantiates each easing interpolator defined alongside it, plus the platform bounce
 * one, as locals, and stores only the quadratic in-out curve in the field. DotChartView reads it
 * through getInstance().getInterpolator() to reshape each series' animation progress, so every
 * chart shares this one curve.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

/**
 * Holds the interpolator used for chart animation.
 */
public final class ChartAnimation
{
    /**
     * The curve every caller receives; it is assigned once in the constructor and not reassigned
     * in this class.
     */
    private Interpolator interpolator;
    
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ChartAnimation instance;
    
    private ChartAnimation()
    {
    	@SuppressWarnings("unused")
		Interpolator sineOut = new SineOutInterpolator();
    	@SuppressWarnings("unused")
		Interpolator sineIn = new SineInInterpolator();
    	@SuppressWarnings("unused")
		Interpolator sineInOut = new SineInOutInterpolator();
    	@SuppressWarnings("unused")
		Interpolator quadOut = new QuadOutInterpolator();
    	@SuppressWarnings("unused")
		Interpolator quadIn = new QuadInInterpolator();
        // This assignment decides the easing for all charts; with quadratic in-out, progress 0.25
        // becomes 0.125 and 0.75 becomes 0.875.
        interpolator = new QuadInOutInterpolator();
    	@SuppressWarnings("unused")
		Interpolator sqrtInOut = new SqrtInOutInterpolator();
    	@SuppressWarnings("unused")
		Interpolator cubicOut = new CubicOutInterpolator();
    	@SuppressWarnings("unused")
		Interpolator cubicIn = new CubicInInterpolator();
    	@SuppressWarnings("unused")
		Interpolator cubicInOut = new CubicInOutInterpolator();
    	@SuppressWarnings("unused")
		Interpolator circOut = new CircOutInterpolator();
    	@SuppressWarnings("unused")
		Interpolator circIn = new CircEaseInInterpolator();
    	@SuppressWarnings("unused")
		Interpolator circInOut = new CircInOutInterpolator();
    	@SuppressWarnings("unused")	
    	Interpolator quartOut = new QuartOutInterpolator();
    	@SuppressWarnings("unused")
		Interpolator quartIn = new QuartInInterpolator();
    	@SuppressWarnings("unused")
		Interpolator quartInOut = new QuartInOutInterpolator();
    	@SuppressWarnings("unused")
		Interpolator quintOut = new QuintOutInterpolator();
    	@SuppressWarnings("unused")
		Interpolator quintIn = new QuintInInterpolator();
    	@SuppressWarnings("unused")
		Interpolator quintInOut = new QuintInOutInterpolator();
        
    	@SuppressWarnings("unused")
		Interpolator expoOut = new ExpoOutInterpolator();
    	@SuppressWarnings("unused")
		Interpolator expoIn = new ExpoInInterpolator();
    	@SuppressWarnings("unused")
		Interpolator expoInOut = new ExpoInOutInterpolator();
    	@SuppressWarnings("unused")
		Interpolator triangle = new TriangleInterpolator2();
    	@SuppressWarnings("unused")
		Interpolator bounce = new BounceInterpolator();
    }

    /**
     * Builds the instance only when none exists yet, so later calls return the same object and the
     * same interpolator.
     */
    public static ChartAnimation getInstance()
    {
        if (instance == null) {
            instance = new ChartAnimation();
        }

        return instance;
    }

    public Interpolator getInterpolator()
    {
        return interpolator;
    }    
}
