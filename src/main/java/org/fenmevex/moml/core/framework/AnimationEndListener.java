/*
 * Forwards only the end of an Android animation to an EffectListener. Start and repeat events are
 * ignored, and a null listener turns the end event into a no-op.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
    private final EffectListener listener;

    AnimationEndListener(EffectListener listener) {


        this.listener = listener;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (listener != null) {
            listener.onEnd();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
