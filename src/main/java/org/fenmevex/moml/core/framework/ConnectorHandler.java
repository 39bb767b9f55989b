/*
 * Counts downloader reports for its owning ResUpdateTask and, when the count reaches the task's
 * pathCount, refreshes and saves the version info and sends message 34 to the task's callback
 * handler.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

final class ConnectorHandler extends Handler {
   private ResUpdateTask owner;

   ConnectorHandler(ResUpdateTask updateTask) {
      this.owner = updateTask;
   }

   @Override
   public final void handleMessage(Message msg) {
      // Codes 33 and 31 both count as a finished path; only 33 also advances the progress screen,
      // and only while that screen has a context.
      if (msg.what == 33 || msg.what == 31) {
         ResUpdateTask task = this.owner;
         task.finishedCount = task.finishedCount + 1;
         if (ProgressActivity.getContext() != null && msg.what == 33) {
            ProgressActivity.getHandler().sendEmptyMessage(1);
         }

         // Equality rather than a greater-or-equal test, so completion runs once, at the exact
         // count.
         if (this.owner.finishedCount == this.owner.pathCount) {
            ResVersionManager versionManager = this.owner.context.getResFileManager().getResVersionManager();
            Handler callback = this.owner.connectorHandler;
            versionManager.updateAllVersionInfo();
            this.owner.context.getResFileManager().getResVersionManager().saveServerVersionInfo();
            this.owner.callbackHandler.sendEmptyMessage(34);
         }
      }

   }
}
