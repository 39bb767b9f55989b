/*
 * Animation listener that sets its bound button to GONE when the animation ends.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

public final class HideButtonAnimationListener implements Animation.AnimationListener {

    private Button button;

    /**
     * Binds the button and returns this listener, so it can be passed directly where a listener is
     * expected. It must be called before the animation ends.
     */
    public final Animation.AnimationListener withButton( Button button ) {

        this.button = button;

        return this;
    }

    public void onAnimationEnd( Animation animation ) {

        this.button.setVisibility( View.GONE );
    }

    public void onAnimationRepeat( Animation animation ) {
    }

    public void onAnimationStart( Animation animation ) {
    }

}
