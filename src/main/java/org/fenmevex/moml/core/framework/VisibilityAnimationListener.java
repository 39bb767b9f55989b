/*
 * Ends an AnimationBuilder step. When a script is attached, it hides the view for the disappearing
 * type ids, runs the script, then marks a ControlView invisible if the view is still hidden. When
 * no script is attached, the end of the animation changes nothing.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.Animation;

import org.fenmevex.moml.framework.pub.core.ScriptObject;

final class VisibilityAnimationListener implements Animation.AnimationListener {
    private final View view;
    private final int type;
    private final ScriptObject script;

    VisibilityAnimationListener(int type, ScriptObject script, View view) {
        this.type = type;
        this.script = script;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.script != null) {
            boolean isDisappearAnimation = false;
            // Types 1, 11, 13, 31 and 33 hide the view.
            if (this.type == 1 || this.type == 11 || this.type == 13 || this.type == 31 || this.type == 33) {
                this.view.setVisibility(View.INVISIBLE);
                isDisappearAnimation = true;
            }

            this.script.runScript();
            // Visibility is checked again after the script, so a script that shows the view leaves
            // its MOML visibility unchanged.
            if (isDisappearAnimation && this.view.getVisibility() == 4 && this.view instanceof ControlView) {
                ControlView controlView = (ControlView) this.view;
                controlView.setMomlVisibility("invisible");
            }
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (this.type != 2) {
            int type = this.type;
        }

    }
}
