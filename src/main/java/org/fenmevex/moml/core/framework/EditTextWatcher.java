/*
 * Copies user edits of an edit-text control into its "text" attribute and runs its onChange
 * action, but only when the content differs from the snapshot taken just before the change.
 */
package org.fenmevex.moml.core.framework;

import android.text.Editable;
import android.text.TextWatcher;

import org.fenmevex.moml.framework.pub.ui.MOMLUIEditText;

public final class EditTextWatcher implements TextWatcher {
    private MOMLUIEditText editText;
    private String previousText;
    
    public EditTextWatcher(MOMLUIEditText editText) {
        this.editText = editText;
        this.previousText = "";
    }
    
    public final void onTextChanged(final CharSequence s, int start, int before, int count) {
    }

    public final void beforeTextChanged(final CharSequence s, int start, int count, int after) {
        this.previousText = s.toString();
    }

    public final void afterTextChanged(final Editable s) {
        final String changedText = s.toString();
        if (!this.previousText.equals(changedText)) {
            String refinedText = changedText;
            if (this.editText.shouldRemoveBom()) {
                // Removes each U+FEFF character when the control asks for it; the comparison above
                // still used the unstripped text.
                refinedText = changedText.replace("\uFEFF", "");
            }
            
            this.editText.setAttrValue("text", refinedText);
            this.editText.runAction(this.editText.getAttrValue("onChange"));
        }
    }
}
