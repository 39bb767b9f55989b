/*
 * Timer tick for a frame animation: if a tick is pending, it clears the pending flag and, unless
 * the animation is hidden, advances one frame.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameAnimation;

public final class FrameAnimationRunnable implements Runnable {
    private MOMLUIFrameAnimation animation;

    public FrameAnimationRunnable(MOMLUIFrameAnimation animation) {
        this.animation = animation;
    }

    public final void run() {
        if (MOMLUIFrameAnimation.isTimerPending(this.animation)) {
            // Because the flag is cleared first, a duplicate run of this runnable does nothing.
            MOMLUIFrameAnimation.clearTimerPending(this.animation);
            if (!MOMLUIFrameAnimation.isHidden(this.animation)) {
                this.animation.nextFrame();
            }
        }
    }
}
