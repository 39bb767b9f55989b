/*
 * Forwards every touch on its view to the switch's knob and always consumes the event, so the
 * view's own touch handling never receives it.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLBaseSwitch;

public final class SwitchTouchListener implements View.OnTouchListener {
    private MOMLBaseSwitch switchView;

    public SwitchTouchListener(MOMLBaseSwitch switchView) {
        this.switchView = switchView;
    }
    
    public final boolean onTouch(View v, MotionEvent e) {
        MOMLBaseSwitch.getKnob(switchView).onTouchEvent(e);
        return true;
    }
}
