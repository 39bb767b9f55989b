/*
 * Listener for the outgoing snapshot animation. It hides the real source view when that animation
 * starts, and when it ends it posts a TransitionCleanup that reads the fields set by configure.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class TransitionAnimationListener implements Animation.AnimationListener {
    View container;
    TransitionCallback callback;
    View fromView;
    View toView;
    ImageView fromImage;
    ImageView toImage;

    /**
     * Returns this so it can be passed straight to setAnimationListener.
     */
    final Animation.AnimationListener configure(View fromView, View toView, View container, ImageView fromImage, ImageView toImage, TransitionCallback callback) {
        this.fromView = fromView;
        this.toView = toView;
        this.container = container;
        this.callback = callback;
        this.fromImage = fromImage;
        this.toImage = toImage;
        return this;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // A zero-delay post runs cleanup as a later message on this thread's looper, outside the
        // animation callback.
        new Handler().postDelayed(new TransitionCleanup(this), 0L);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.fromView.setVisibility(View.INVISIBLE);
    }
}
