/*
 * Feeds every touch on a control to a GestureDetector driven by the control's GestureHandler,
 * printing and swallowing any exception it throws. The touch counts as consumed only while no
 * click listener is set, so the view's own handling can still deliver clicks to a registered
 * listener.
 */
package org.fenmevex.moml.core.framework;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class TouchHandler implements View.OnTouchListener {
    private GestureDetector gestureDetector;
    private ControlView owner;

    TouchHandler(ControlView owner) {
        this.owner = owner;
        this.gestureDetector = new GestureDetector(owner.getWindowContext(), owner.helper);
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            this.gestureDetector.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !this.owner.clickListenerSet;
    }
}
