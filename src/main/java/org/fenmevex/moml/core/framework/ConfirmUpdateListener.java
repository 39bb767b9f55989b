/*
 * Click handler for the update confirmation dialog that renews all of the owner's resources only
 * on the first button; any other button leaves everything as it is.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;

final class ConfirmUpdateListener implements DialogInterface.OnClickListener {
    
    private ResFileManager owner;
    
    ConfirmUpdateListener(ResFileManager owner) {
        this.owner = owner;
    }
    
    public final void onClick(DialogInterface dialog, int whichButton) {
        if (whichButton == DialogInterface.BUTTON1) {
            owner.renewAllResources();
        }
    }
}
