package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

final class StartAppHandler extends Handler {
    private ResFileManager owner;
    
    StartAppHandler(ResFileManager owner) {
        this.owner = owner;
    }
    
    public final void handleMessage(Message msg) {
        new StringBuilder("m_hStartApp() : msg.what : ").append(msg.what).toString();
        switch(msg.what) {
            case 20:
            {
                if (msg.obj.equals(owner.resVersionInfo.getVersionKey())) {
                    owner.installApplication();
                }
            }
            break;

            case 21:
            {
                if (msg.obj.equals(owner.resVersionInfo.getVersionKey())) {
                    owner.resVersionManager.updateCtsFile();      // start update CTS file.
                    owner.renewAllResources();
                }
            }
            break;

            case 1:
            {
                owner.resVersionManager.checkVersion(owner.m_hStartApp, 1);
                owner.resVersionManager.checkVersion(owner.m_hStartApp, 0);
            }
            break;

            default:
                break;
        }
    }
}
