/*
 * Animation listener that makes the button visible when it is bound; all of its animation
 * callbacks are empty.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

public final class ShowButtonAnimationListener implements Animation.AnimationListener {

    private Button button;

    /**
     * The button is made visible at bind time rather than in a callback, and the method returns
     * this for chaining.
     */
    public final Animation.AnimationListener withButton( Button button ) {

        this.button = button;
        this.button.setVisibility( View.VISIBLE );

        return this;
    }

    public void onAnimationEnd( Animation animation ) {
    }

    public void onAnimationRepeat( Animation animation ) {
    }

    public void onAnimationStart( Animation animation ) {
    }

}
