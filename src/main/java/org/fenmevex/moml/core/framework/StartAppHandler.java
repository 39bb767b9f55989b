package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the results of the start-time update task started by startApplication().
 */
final class StartAppHandler extends Handler {
    private ResFileManager owner;
    
    StartAppHandler(ResFileManager owner) {
        this.owner = owner;
    }
    
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 20:
            {
                // The merged file could not be updated, so a fresh install runs instead.
                if (msg.obj.equals(owner.resVersionInfo.getMergedFileName())) {
                    owner.installApplication();
                }
            }
            break;

            case 21:
            {
                // The saved version info is written before the renewal starts.
                if (msg.obj.equals(owner.resVersionInfo.getMergedFileName())) {
                    owner.resVersionManager.saveMobileVersionInfo();      // start update CTS file.
                    owner.renewAllResources();
                }
            }
            break;

            case -1:
            case 31:
                // The version list could not be fetched: the app starts with its local copy, whose
                // saved version list is loaded first; its result message needs no answer.
                owner.resVersionManager.loadVersionInfo(new NoOpHandler(), 0);
                if (owner.listener != null) {
                    owner.bUpdating = false;
                    owner.listener.process();
                }
                break;

            case 1:
            {
                // Loads version info 1 and then 0, with results coming back here.
                owner.resVersionManager.loadVersionInfo(owner.m_hStartApp, 1);
                owner.resVersionManager.loadVersionInfo(owner.m_hStartApp, 0);
            }
            break;

            default:
                break;
        }
    }
}
