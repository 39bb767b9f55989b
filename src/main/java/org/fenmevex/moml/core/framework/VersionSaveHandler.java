/*
 * On message 21, the code VersionInfoParser posts after a successful parse, writes the owner's
 * serverList to the server version file path; other messages are ignored.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

 final class VersionSaveHandler extends Handler {
    private ResVersionManager owner;

    VersionSaveHandler(ResVersionManager owner) {
       this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
       if(msg.what == 21) {
          VersionInfoParser.writeVersionFile(this.owner.serverList, this.owner.context.getResFileManager().getResVersionInfo().getServerVersionFilePath());
       }

    }
 }
