/*
 * Draggable knob of an on/off switch whose position runs from 0 (off) to the switch's slide
 * distance (on). Touch down snaps position to the end matching checked, and moves drag it within
 * that range. Release decides the new state, either finishing at once or handing the remaining
 * travel to SwitchAnimationHandler. The handler reads and writes the package fields position,
 * listener and switchView. listener must be set before a release, because releases run its click
 * action either directly or through the animation.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLBaseSwitch;

public final class SwitchKnobView extends View {
    private long touchDownTime = 0;
    private float touchOffset = 0;
    float position = 0;
    private Bitmap knobImage = null;
    private int dragDelta = 0;
    private boolean checked = false;
    SwitchControl listener;
    MOMLBaseSwitch switchView;
    Handler handler;

    public SwitchKnobView(MOMLBaseSwitch switchView, Context context, Bitmap knobImage) {
        super(context);
        handler = new SwitchAnimationHandler(this);
        this.switchView = switchView;
        this.knobImage = knobImage;
    }

    public final void setPosition(float position) {
        this.position = position;
    }

    public final void setListener(SwitchControl listener) {
        this.listener = listener;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final boolean isChecked() {
        return checked;
    }

    protected final void onDraw(Canvas canvas) {
        // Shifts the bitmap left by the slide distance, so position 0 draws it fully shifted left
        // and the full distance draws it at x 0.
        canvas.drawBitmap(knobImage, position - MOMLBaseSwitch.getSlideDistance(switchView), 0, null);
    }

    public final boolean onTouchEvent(MotionEvent e) {
        boolean ret = false;
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
            if (checked) {
                position = MOMLBaseSwitch.getSlideDistance(switchView);
            } else {
                position = 0;
            }
            // Keeps the finger's distance from the knob, so moves follow the finger without a
            // jump.
            touchOffset = e.getX() - position;
            dragDelta = 0;
            ret = true;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            dragDelta = (int) (e.getX() - touchOffset);
            position = (float) dragDelta;
            position = Math.min(Math.max(position, (float)0), MOMLBaseSwitch.getSlideDistance(switchView));
            this.invalidate();
            ret = true;
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            long duration = System.currentTimeMillis() - touchDownTime;
            // How far the finger ended past the clamped knob. It is 0 for a plain tap or a drag
            // that stayed in range, and nonzero only when the finger pushed beyond an end.
            dragDelta = (int) (touchOffset + position - e.getX());
            // A quick gesture under 200 ms toggles and animates, unless it pushed past the end the
            // knob already occupies, such as a rightward flick while checked.
            if (duration < 200) {
                if (checked) {
                    if (dragDelta >= 0) {
                        checked = false;
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    if (dragDelta <= 0) {
                        checked = true;
                        handler.sendEmptyMessage(0);
                    }
                }
            } else {
                // A slow release at an end settles immediately, without animation.
                if (position == 0) {
                    checked = false;
                    listener.runClickAction();
                } else if (position == MOMLBaseSwitch.getSlideDistance(switchView)) {
                    checked = true;
                    listener.runClickAction();
                } else if (checked) {
                    // Otherwise the midpoint decides. Exactly at the midpoint the state flips
                    // either way: with distance 40, a knob at 20 unchecks a checked switch and
                    // checks an unchecked one.
                    if (position > MOMLBaseSwitch.getSlideDistance(switchView) / 2) {
                        checked = true;
                        handler.sendEmptyMessage(0);
                    } else {
                        checked = false;
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    if (position < MOMLBaseSwitch.getSlideDistance(switchView) / 2) {
                        checked = false;
                        handler.sendEmptyMessage(1);
                    } else {
                        checked = true;
                        handler.sendEmptyMessage(0);
                    }
                }
            }
            ret = true;
        }
        return ret;
    }

}
