package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.view.animation.Animation;

final class AnimationEndListener2 implements Animation.AnimationListener {
	RotateResizeOrientationStrategy owner;
	AnimationEndListener2(RotateResizeOrientationStrategy owner) {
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
		// Posting with zero delay lets the base finish run after this animation callback returns;
		// Handler() binds to the delivering thread's looper.
		new Handler().postDelayed(new Runnable(){
			  public void run() {
				  owner.completeFinish();
			  }
		},0);
	}
}
