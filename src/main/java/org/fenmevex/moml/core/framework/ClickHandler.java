/*
 * Turns a click on a control into its onClick event, unless the gesture helper shows that the
 * touch was already taken as a double tap or flick.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

final class ClickHandler implements View.OnClickListener {
    private ControlView owner;

    ClickHandler(ControlView owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (this.owner.helper.isDoubleClicked()) {
            return;
        }
        this.owner.fireEvent("onClick");
    }
}
