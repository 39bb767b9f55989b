/*
 * Builds one AnimationSet for a frame layout. addScale and addTranslate each add a one-second
 * animation that ends at full size or at zero offset, setView chooses the target, and start
 * attaches the set. setView must come before start, because start uses the view field as soon as
 * the set holds at least one animation.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public final class AnimationComposer {
	private MOMLUIFrameLayout view;
	private AnimationSet animations;
	private ScaleAnimation scaleAnimation;
	private TranslateAnimation translateAnimation;

	public AnimationComposer() {
		// Passing true makes the decelerating interpolator set here apply to every child
		// animation.
		this.animations = new AnimationSet(true);
		this.animations.setInterpolator(new DecelerateInterpolator());
	}
	
	

	public final void addScale(float xStart, float yStart) {
		// Scale runs from the given factors up to 1. For example, xStart 0.5 grows from half width
		// to full width.
		this.scaleAnimation = new ScaleAnimation(xStart, 1, yStart, 1);
		this.scaleAnimation.setDuration(1000);
		this.animations.addAnimation(this.scaleAnimation);
	}

	public final void start(Animation.AnimationListener listener) {
		if (this.animations.getAnimations().size() > 0) {
			if (listener != null) {
				this.animations.setAnimationListener(listener);
			}
			this.view.setAnimation(this.animations);
		}
	}

	public final void setView(MOMLUIFrameLayout view) {
		this.view = view;
	}

	public final void addTranslate(float xStart, float yStart) {
		this.translateAnimation = new TranslateAnimation(xStart, 0, yStart, 0);
		this.translateAnimation.setDuration(1000);
		this.animations.addAnimation(this.translateAnimation);
	}
}
