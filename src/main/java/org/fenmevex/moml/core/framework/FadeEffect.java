/*
 * Plays an alpha animation on the overlay: it fades in from 0 to 1 when entering and fades out
 * from 1 to 0 otherwise, over the given duration in milliseconds. The end is reported through
 * AnimationEndListener; start is not signalled here.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

public final class FadeEffect implements ViewEffect {

    @Override
    public final void play(View overlay, boolean isEnter, int duration, int direction,
                           EffectListener l) {

        float fromAlpha = 1.0f;
        float toAlpha = 0.0f;


        if (isEnter) {
            fromAlpha = 0.0f;
            toAlpha = 1.0f;
        }
        final AlphaAnimation updateNoteAnim = new AlphaAnimation(fromAlpha,
                toAlpha);
        updateNoteAnim.setDuration(duration);


        AnimationSet outAnim = new AnimationSet(false);
        outAnim.addAnimation(updateNoteAnim);

        // Only the end event reaches l; playEffect calls onStart itself before play.
        outAnim.setAnimationListener(new AnimationEndListener(l));

        overlay.startAnimation(outAnim);


    }
}
