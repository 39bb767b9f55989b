/*
 * Click handler for ResFileManager's update dialog: the first button renews all resources, and any
 * other button reopens the owner's confirmation step through confirmAllUpdateDialog.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;

final class AllUpdateListener implements DialogInterface.OnClickListener {
    
    private ResFileManager owner;
    
    AllUpdateListener(ResFileManager owner) {
        this.owner = owner;
    }
    
    public final void onClick(DialogInterface dialog, int whichButton) {
        if (whichButton == DialogInterface.BUTTON1) {
            owner.renewAllResources();
        } else {
            owner.confirmAllUpdateDialog();
        }
    }
}
