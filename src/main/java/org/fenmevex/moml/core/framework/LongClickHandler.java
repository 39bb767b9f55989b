/*
 * Runs the control's onLongClick script on a long press unless the gesture was already taken as a
 * double tap or flick; the press is reported as consumed either way.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

final class LongClickHandler implements View.OnLongClickListener {
    private ControlView owner;

    LongClickHandler(ControlView owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        if (!this.owner.helper.isDoubleClicked()) {
            this.owner.runAction(this.owner.getAttrValue("onLongClick"));
            return true;
        }
        return true;
    }
}
