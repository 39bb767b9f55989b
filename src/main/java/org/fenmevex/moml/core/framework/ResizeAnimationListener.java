/*
 * Clears the handler's animating flag when the resize animation ends, so isChanging can turn false
 * again.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;

final class ResizeAnimationListener implements Animation.AnimationListener {
    private ResizeOrientationStrategy owner;
    
    ResizeAnimationListener(ResizeOrientationStrategy strategy) {
    	this.owner = strategy;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
    	owner.owner.animating = false;
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
