/*
 * Runs an animation's queued entries once. If the queue exists, a new AnimationController applies
 * them and refreshes everything only when applying returns true. The queue is then cleared in
 * either case.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.MOMLAnimation;

public final class AnimationStartTask implements Runnable {

	private MOMLAnimation animation;

	public AnimationStartTask(MOMLAnimation animation) {
		super();
		this.animation = animation;
	}

	public final void run() {
		if (MOMLAnimation.getAnimationQueue(this.animation) != null) {
			final AnimationController controller = new AnimationController(this.animation.getMomlContext());
			if (controller.applyAnimations(MOMLAnimation.getAnimationQueue(this.animation))) {
				controller.updateAll();
			}
			MOMLAnimation.clearAnimationQueue(this.animation);
		}
	}
}
