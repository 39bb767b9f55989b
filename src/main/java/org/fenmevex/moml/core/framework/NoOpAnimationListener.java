/*
 * Animation listener whose three callbacks do nothing; AnimationBuilder attaches it to its
 * AnimationSet.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;

final class NoOpAnimationListener implements Animation.AnimationListener {
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
