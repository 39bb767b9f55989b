/*
 * When the rotation animation ends, posts owner.completeFinish() to a new Handler with zero delay,
 * so the deferred finish runs after the current animation callback returns.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.view.animation.Animation;

final class FinishAfterAnimationListener implements Animation.AnimationListener {
	RotateResizeOrientationStrategy owner;
	FinishAfterAnimationListener(RotateResizeOrientationStrategy owner) {
		this.owner = owner;
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		new Handler().postDelayed(new Runnable(){
			  public void run() {
				  owner.completeFinish();
			  }
		},0);
	}
}
