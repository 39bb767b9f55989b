/*
 * Hides the soft keyboard when the edit control's view loses focus, then detaches itself, so it
 * fires once per registration.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.fenmevex.moml.framework.pub.ui.MOMLUIEditText;

public final class FocusLossKeyboardHider implements View.OnFocusChangeListener {
    private MOMLUIEditText editText;
    
    public FocusLossKeyboardHider(MOMLUIEditText editText) {
        this.editText = editText;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) this.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.editText.getCtrlView().getWindowToken(), 0);
            // With the listener removed, later focus changes trigger nothing until the listener is
            // set again.
            this.editText.getCtrlView().setOnFocusChangeListener(null);
        }
    }
}
