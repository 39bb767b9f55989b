/*
 * Completes a two-part flip of an image control. When the first half-turn ends, it swaps which of
 * the front and back image views is visible. It then starts a second half-turn built from the same
 * control's back angles, centre and duration.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFlipAnimation;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFlipImage;

public final class FlipImageAnimationListener implements Animation.AnimationListener {
    private MOMLUIFlipImage flipImage;
    
    public FlipImageAnimationListener(MOMLUIFlipImage flipImage) {
        this.flipImage = flipImage;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        Animation anim = null;
        // Whichever face was showing is hidden and the other is shown, so repeated flips
        // alternate. A front that is INVISIBLE or GONE rather than VISIBLE counts as hidden, so
        // the front is shown.
        if (MOMLUIFlipImage.getFrontImageView(this.flipImage).getVisibility() == View.VISIBLE) {
            MOMLUIFlipImage.getFrontImageView(this.flipImage).setVisibility(View.GONE);
            MOMLUIFlipImage.getBackImageView(this.flipImage).setVisibility(View.VISIBLE);
        }
        else {
            MOMLUIFlipImage.getFrontImageView(this.flipImage).setVisibility(View.VISIBLE);
            MOMLUIFlipImage.getBackImageView(this.flipImage).setVisibility(View.GONE);
        }
        
        // The "back" angles drive this second half-turn. The last argument is false, unlike the
        // first half; the depth from getDepthZ is always 0, as in the first half.
        anim = new MOMLUIFlipAnimation(MOMLUIFlipImage.getBackStartAngle(this.flipImage),
                MOMLUIFlipImage.getBackEndAngle(this.flipImage),
                MOMLUIFlipImage.getCenterX(this.flipImage),
                MOMLUIFlipImage.getCenterY(this.flipImage),
                MOMLUIFlipImage.getDepthZ(), false);
        
        anim.setDuration(MOMLUIFlipImage.getDuration(this.flipImage));
        // The accelerate interpolator makes the second half start slowly and speed up toward its
        // end.
        anim.setInterpolator(new AccelerateInterpolator());
        this.flipImage.startAnimation(anim);
    }
}
