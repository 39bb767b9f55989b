/*
 * Main-thread handler for messages during installation, acting on the shared ResFileManager state.
 * Code -1 or 31 ends updating and notifies the listener. Code 1 loads both version lists with
 * replies to m_hInstall. Code 21 starts a full update for the merged file.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

final class InstallHandler extends Handler {
    
    private ResFileManager owner;
    
    InstallHandler(ResFileManager owner) {
        this.owner = owner;
    }
    
    public final void handleMessage(Message msg) {
        switch(msg.what) {

            case -1:
            case 31:
                // With no listener set, bUpdating is left unchanged.
                if (owner.listener != null) {
                    owner.bUpdating = false;
                    owner.listener.process();
                }
                break;

            case 1:
            {
                // Each load reports back as a further message to owner.m_hInstall.
                owner.resVersionManager.loadVersionInfo(owner.m_hInstall, 1);
                owner.resVersionManager.loadVersionInfo(owner.m_hInstall, 0);
            }
    		break;

            case 21:
            {
                // For code 21, msg.obj must be non-null, since equals is called on it.
                if (msg.obj.equals(owner.resVersionInfo.getMergedFileName())) {
                    owner.allResourceUpdate();
                }
            }
            break;

            default:
                break;
        }
    }
}
