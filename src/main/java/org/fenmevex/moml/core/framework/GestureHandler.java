/*
 * Gesture listener that runs a control's action scripts from its onDoubleClick, onTouchIn and
 * onFlick attributes. doubleClicked marks that the current gesture was taken by a double tap or
 * flick, so the click and long-click handlers skip it. doubleTapPending stops onDown from clearing
 * that mark while a double tap is still in progress.
 */
package org.fenmevex.moml.core.framework;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    private boolean doubleClicked;
    private boolean doubleTapPending;
    private ControlView owner;

    private GestureHandler(ControlView owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored; it only selects this constructor.
     */
    GestureHandler(ControlView owner, byte b) {
        this(owner);
    }

    final boolean isDoubleClicked() {
        return this.doubleClicked;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTap(MotionEvent e) {
        String attrValue = this.owner.getAttrValue("onDoubleClick");
        if (attrValue != null && attrValue.length() > 0) {
            // GestureDetector calls onDoubleTap before onDown for the second tap, so setting the
            // flag here keeps onDown from clearing doubleClicked. It is set only when an
            // onDoubleClick script exists.
            this.doubleTapPending = true;
        }
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTapEvent(MotionEvent e) {
        String attrValue = this.owner.getAttrValue("onDoubleClick");
        if (attrValue != null && attrValue.length() > 0) {
            // Action 0 is ACTION_DOWN and 1 is ACTION_UP, so the script runs once, on the release
            // of the second tap, and the pending flag is released at that point.
            if (e.getActionMasked() == 0) {
                this.doubleClicked = true;
                this.doubleTapPending = true;
            }
            if (e.getActionMasked() == 1) {
                this.doubleClicked = true;
                this.owner.runAction(this.owner.getAttrValue("onDoubleClick"));
                this.doubleTapPending = false;
            }
        }
        return super.onDoubleTapEvent(e);
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent e) {
        // A new gesture clears the mark unless a double tap is still pending.
        if (!this.doubleTapPending) {
            this.doubleClicked = false;
        }
        String attrValue = this.owner.getAttrValue("onTouchIn");
        if (attrValue != null && attrValue.length() > 0) {
            this.owner.runAction(attrValue);
        }
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        new StringBuilder("onFling e1:(").append(e1.getX()).append(", ").append(e1.getY()).append(") e2:(").append(e2.getX()).append(", ").append(e2.getY()).append("velocity:(").append(velocityX).append(", ").append(velocityY).append(")");
        try {
            String str = null;
            // Horizontal flicks are tested first. Each direction needs more than 120 px of travel
            // and more than 200 px/s along its axis. For example, moving from x=300 to x=150 at
            // -500 px/s counts as a left flick even when the finger also moved far vertically.
            if (e1.getX() - e2.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
                str = this.owner.getAttrValue("onFlickLeft");
            } else if (e2.getX() - e1.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
                str = this.owner.getAttrValue("onFlickRight");
            } else if (e1.getY() - e2.getY() > 120.0f && Math.abs(velocityY) > 200.0f) {
                str = this.owner.getAttrValue("onFlickUp");
            } else if (e2.getY() - e1.getY() > 120.0f && Math.abs(velocityY) > 200.0f) {
                str = this.owner.getAttrValue("onFlickDown");
            }
            if (str != null && str.length() > 0) {
                // Marking the gesture keeps a click or long click from also firing for it.
                this.doubleClicked = true;
                this.owner.runAction(str);
            }
        } catch (Exception e) {
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
