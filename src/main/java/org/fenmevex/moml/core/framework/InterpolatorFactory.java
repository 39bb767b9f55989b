/*
 * Holds the shared easing math that the Back interpolators call, plus a lazily created singleton
 * that turns a curve name into an Interpolator. getInstance builds the factory on its first call
 * and returns the same object after that. The constructor creates the interpolator set and keeps
 * the identity curve as the linear default. getInterpolator hands out that default for a missing,
 * empty or "linear" name and wraps any other name in a fresh NamedCurveInterpolator.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

public final class InterpolatorFactory {

	/**
	 * Back ease-in: t²·(2.70158·t − 1.70158). At t = 0.5 this is 0.25·(−0.35079) ≈ −0.088, a dip
	 * below zero, and at t = 1 it gives exactly 1.
	 */
	static float easeInBack(float time) {
        return (float)(Math.pow(time, 2) * (2.70158f * time - 1.70158f));
    }

	
	/**
	 * Back ease-out, shifted so the curve ends at 1. At time 0, t = −1 gives −1 + 1 = 0. At time
	 * 0.5 the result is 0.25·0.35079 + 1 ≈ 1.088, an overshoot.
	 */
	static float easeOutBack(float time) {
        float t = time - 1;
        
        return (float)(Math.pow(t, 2) * (t * 2.70158f + 1.70158f) + 1);
    }

    
	/**
	 * Four parabolas with the same 7.5625 factor, chosen by thresholds on t. The last one ends at
	 * 0.015625 + 0.984375 = 1 for t = 1.
	 */
	static float easeOutBounce(float t) {
        if (t < 0.36363637f)
            return (float) (Math.pow(t, 2) * 7.5625);
        if (t < 0.72727275f)
            return (float) (Math.pow(t - 0.54545456f, 2) * 7.5625 + 0.75);
        if (t < 0.90909094f)
            return (float) (Math.pow(t - 0.8181818f, 2) * 7.5625 + 0.9375);
        return (float) (Math.pow(t - 0.95454544f, 2) * 7.5625 + 0.984375);
    }
    
	
	/**
	 * Mirrors the bounce ease-out in time and in value, so the bounces come at the start of the
	 * curve instead of the end.
	 */
	static float easeInBounce(float time) {
        return 1 - easeOutBounce(1-time);
    }
    
	 
    /**
     * Endpoints are returned exactly, without going through pow and sin. At t = 0.5, 2⁻⁵·sin(5π/6)
     * + 1 = 0.03125·0.5 + 1 ≈ 1.016.
     */
    static float easeOutElastic(float t) {
        if (t == 0 || t == 1)
            return t;
        float p = 0.3f;
        float s = p / 4.0f;
        return (float)(Math.pow(2,-10*t) * Math.sin((t-s)*(2*Math.PI)/p) + 1);
    }

    
    static float easeInElastic(float time) {
        return 1 - easeOutElastic(1-time);
    }
    
    
	/**
	 * Created on the first getInstance call; there is no locking, so first use is expected to come
	 * from a single thread.
	 */
	private static InterpolatorFactory instance;
	
    public Interpolator circEaseOut;
    public Interpolator circEaseIn;
    private Interpolator linear;

    
    public static InterpolatorFactory getInstance() {
    	if (instance == null) {
    		instance = new InterpolatorFactory();
    	}
    	
    	return instance;
    }
    
    
    /**
     * Of the interpolators created here, only the ones assigned to circEaseOut, circEaseIn and
     * linear are kept in fields.
     */
    private InterpolatorFactory() {
    	new SineEaseOutInterpolator();
    	new SineEaseInInterpolator();
    	new SineEaseInOutInterpolator();
    	new EaseOutQuadInterpolator();
    	new EaseInQuadInterpolator();
    	new EaseInOutQuadInterpolator();
    	new EaseOutCubicInterpolator();
    	new EaseInCubicInterpolator();
    	new EaseInOutCubicInterpolator();
    	this.circEaseOut = new CircEaseOutInterpolator();
    	this.circEaseIn = new CircEaseInInterpolator();
    	new CircEaseInOutInterpolator();
    	new CubicEaseOutInterpolator();
    	new QuartEaseInInterpolator();
    	new CubicEaseInOutInterpolator();
    	new QuartEaseOutInterpolator();
    	new QuintEaseInInterpolator();
    	new QuartEaseInOutInterpolator();
    	new QuintEaseOutInterpolator();
    	new SextEaseInInterpolator();
    	new QuintEaseInOutInterpolator();
    	new SextEaseOutInterpolator();
    	new SeptEaseInInterpolator();
    	new SextEaseInOutInterpolator();
    	new ExpoEaseOutInterpolator();
    	new ExpoEaseInInterpolator();
    	new ExpoEaseInOutInterpolator();
    	new TriangleInterpolator();
    	this.linear = new IdentityInterpolator();
    	new BounceEaseOutInterpolator();
    	new ReverseInterpolator();
    	new BackEaseInInterpolator();
    	new BackEaseOutInterpolator();
    	new BackEaseInOutInterpolator();
    	new EaseOutInBackInterpolator();
    	new EaseInOutBounceInterpolator();
    	new EaseOutBounceInterpolator();
    	new EaseInBounceInterpolator();
    	new EaseOutInBounceInterpolator();
    	new EaseOutInElasticInterpolator();
    	new EaseInOutElasticInterpolator();
    	new EaseOutElasticInterpolator();
    	new EaseInElasticInterpolator();
    	new ElasticOutInterpolator();
    }
	
	
	public Interpolator getInterpolator(String curve) {
		Interpolator interpolator = null;
		// Null, empty and "linear" all share the single identity instance. Any other string gets a
		// new NamedCurveInterpolator on every call.
		if (curve == null || curve.equals("") || curve.equals("linear")) {
			interpolator = this.linear;
		} else {
			interpolator = new NamedCurveInterpolator(curve);
		}
		
		return interpolator;
	}

}
