/*
 * Orientation strategy that animates the root container from its old geometry to the new layout.
 * begin captures the old values and marks a change pending. finish re-lays out, then starts the
 * interpolation animation, and ResizeAnimationListener clears animating when it ends.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;

import org.fenmevex.moml.framework.pub.core.MOMLInterpolationAnimation;

class ResizeOrientationStrategy implements OrientationStrategy {
    OrientationHandler owner;
    private MOMLInterpolationAnimation animation;
    private Animation.AnimationListener listener;

    private ResizeOrientationStrategy(OrientationHandler handler) {
    	this.owner = handler;
    	this.listener = new ResizeAnimationListener(this);
    }

    // Package-visible constructors delegating to the private one.
    ResizeOrientationStrategy(OrientationHandler handler, byte unused) {
    	this(handler);
    }

    ResizeOrientationStrategy(OrientationHandler handler, char unused) {
    	this(handler);
    }
    
    private void reset() {
    	owner.pendingChange = false;
    	owner.animating = false;
    }

    /**
     * relayout runs first so the animation targets the new layout. The animation runs only if
     * begin left a change pending, and it starts from the values captured there.
     */
    public void finish() {
        owner.relayout();
        if (owner.pendingChange) {
        	owner.pendingChange = false;
        	owner.animating = true;
        	animation.initAnimation(owner.getContainer(), listener);
        	animation.startAnimation();
        }
    }

    /**
     * With nothing in progress, a new animation captures the current geometry. A call during a
     * pending change or a running animation clears both flags instead. When both flags are set,
     * nothing changes.
     */
    public void begin(int orientation) {
        if (owner.animating || owner.pendingChange) {
            if (owner.pendingChange && !owner.animating) {
            	reset();
            }
            if (!owner.pendingChange && owner.animating) {
            	reset();
            }
        } else {
        	animation = new MOMLInterpolationAnimation();
        	animation.setOldValues(owner.getContainer());
        	owner.pendingChange = true;
        }
    }
}
