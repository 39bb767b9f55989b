/*
 * Runs the edit control's onReturnKey action on a keyboard editor action.
 */
package org.fenmevex.moml.core.framework;

import android.view.KeyEvent;
import android.widget.TextView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIEditText;

public final class ReturnKeyListener implements TextView.OnEditorActionListener {
    private MOMLUIEditText editText;
    
    public ReturnKeyListener(MOMLUIEditText editText) {
        this.editText = editText;
    }

    public final boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
        // A null event, as soft-keyboard actions may send, or a key-down runs the action; a key-up
        // does not, so a hardware key fires once. Returning false keeps the default handling.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            String onReturnKey = this.editText.getAttrValue("onReturnKey");
            this.editText.runAction(onReturnKey);
        }
        return false;
    }
}
