/*
 * Handles resource-download messages. On code 34 it clears bUpdating, calls the owner's listener,
 * and, if a ProgressActivity context exists, sends it message 110.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

final class ResourceHandler extends Handler {
    
    private ResFileManager owner;
    
    ResourceHandler(ResFileManager owner) {
        this.owner = owner;
    }
    
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 33:
            {
                String sPath = (String) msg.obj;
            }
            break;

            case 34:
            {
                if (owner.listener != null) {
                    owner.bUpdating = false;
                    owner.listener.process();
                }

                // The null check means message 110 is sent only while a ProgressActivity context
                // is available.
                ProgressActivity p = (ProgressActivity) ProgressActivity.getContext();
                if( p != null ){
                    ProgressActivity.getHandler().sendEmptyMessage( 110 );
                }
            }
            break;

            default:
                break;
        }
    }
}
