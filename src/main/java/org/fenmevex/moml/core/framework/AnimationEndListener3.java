/*
 * Adapts an Android animation listener to an EffectListener: it calls onEnd when the animation
 * ends, ignores start and repeat, and tolerates a null callback.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;

final class AnimationEndListener3 implements Animation.AnimationListener {
	private final EffectListener callback;

	AnimationEndListener3(EffectListener callback) {
		this.callback = callback;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (callback != null) {
			callback.onEnd();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
};
