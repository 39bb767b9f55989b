/*
 * Drives resource downloads through ResourceDownloader in one of two modes: a single downloader,
 * or one per path, all reporting to one shared ConnectorHandler. In the list mode that handler
 * counts finishedCount up to pathCount, then saves version info and sends message 34 to
 * callbackHandler; those fields are package-private because ConnectorHandler reads and changes
 * them.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public final class ResUpdateTask {
   MOMLContext context;
   private ResourceDownloader singleConnector = null;
   private ArrayList<ResourceDownloader> connectors = null;
   /**
    * Created lazily and shared by every downloader of this task, so their reports add to one
    * count.
    */
   Handler connectorHandler;
   Handler callbackHandler;
   int pathCount;
   int finishedCount;

   public ResUpdateTask(MOMLContext context) {
      this.context = context;
   }

   /**
    * Only prepares the downloaders; nothing runs until start is called.
    */
   public ResUpdateTask(MOMLContext context, int operation, ArrayList<String> paths, Handler handler) {
      this.context = context;
      this.setConnectors(operation, paths, handler);
   }

   private void setConnectors(int operation, ArrayList<String> paths, Handler handler) {
      // Clearing the single downloader makes start take the list path.
      this.singleConnector = null;
      this.connectors = new ArrayList<>();
      this.callbackHandler = handler;
      this.finishedCount = 0;
      // With an empty path list nothing is started; start then completes the task at once.
      this.pathCount = paths.size();

      for(int i = 0; i < this.pathCount; ++i) {
         this.connectors.add(new ResourceDownloader(this.context, operation, paths.get(i), this.getConnectorHandler()));
      }

   }

   private Handler getConnectorHandler() {
      if (this.connectorHandler == null) {
         this.connectorHandler = new ConnectorHandler(this);
      }

      return this.connectorHandler;
   }

   /**
    * The single downloader, when set, wins over the list.
    */
   protected final void start() {
      ResourceDownloader connector;
      if (this.singleConnector != null) {
         connector = this.singleConnector;
         connector.start();
      } else if (this.connectors != null) {
         if (this.pathCount == 0) {
            ResVersionManager versionManager = this.context.getResFileManager().getResVersionManager();
            versionManager.updateAllVersionInfo();
            versionManager.saveServerVersionInfo();
            this.callbackHandler.sendEmptyMessage(34);
         }
         for(int i = 0; i < this.pathCount; ++i) {
            connector = this.connectors.get(i);
            connector.start();
         }
      }

   }

   protected final void connectSingle(int operation, String path, Handler handler) {
      this.connectors = null;
      this.singleConnector = new ResourceDownloader(this.context);
      this.singleConnector.configure(operation, path, handler);
   }

   /**
    * Unlike connectSingle, downloads right away with operation 2 and returns the downloader's
    * result instead of waiting for start.
    */
   protected final boolean connectAndCheck(String path, Handler handler) {
      this.connectors = null;
      this.singleConnector = new ResourceDownloader(this.context);
      this.singleConnector.configure(2, path, handler);
      return this.singleConnector.download();
   }
}
