/*
 * Animates the switch knob one 5-pixel step per message: what 0 moves position toward the slide
 * distance and what 1 moves it toward zero. Each step posts the next message and redraws. At the
 * end position the handler clamps, drops pending messages of that kind and runs the click action
 * once.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

import org.fenmevex.moml.framework.pub.ui.MOMLBaseSwitch;

final class SwitchAnimationHandler extends Handler {
    private SwitchKnobView view;

    SwitchAnimationHandler(SwitchKnobView view) {
        this.view = view;
    }
    
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            if (this.view.position >= MOMLBaseSwitch.getSlideDistance(view.switchView)) {
                // For example, with a slide distance of 42, position 40 steps to 45 and the next
                // message clamps it to 42.
                this.view.position = MOMLBaseSwitch.getSlideDistance(view.switchView);
                view.handler.removeMessages(0);
                this.view.listener.runClickAction();
            } else {
                this.view.position += 5f;
                this.view.handler.sendEmptyMessage(0);
            }
            this.view.invalidate();
            break;
        case 1:
            if (this.view.position <= 0) {
                this.view.position = 0f;
                view.handler.removeMessages(1);
                this.view.listener.runClickAction();
            } else {
                this.view.position -= 5f;
                this.view.handler.sendEmptyMessage(1);
            }
            this.view.invalidate();
            break;
        }
    }
}
