/*
 * Fetches resources over HTTP in two ways. openStream and fetchStream return a live input stream
 * for a full URL, applying the configured timeout, an optional POST of the query string and
 * cookies, and they report failures to the context's error manager. As a Thread, run calls
 * download, which fetches a path under the application base URL, writes it to a file chosen by
 * mode and reports the outcome to the Handler as a Message. configure or the four-argument
 * constructor sets mode, path and handler before the thread starts.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public final class ResourceDownloader extends Thread {
   /**
    * Selects what download does with a successful response; see download.
    */
   private int mode;
   private Handler handler;
   private String path;
   private MOMLContext context;
   
   
   {
      this.path = null;
      this.handler = null;
   }
   

   public ResourceDownloader(final MOMLContext context) {
      this.context = context;
   }
   
   
   public ResourceDownloader(MOMLContext context, final int mode, final String path, final Handler handler) {
      this.context = context;
      this.configure(mode, path, handler);
   }
   
   
   /**
    * When no handler is set, result messages are dropped.
    */
   private void sendToHandler(final Message msg) {
      if (this.handler != null)
         this.handler.sendMessage(msg);
   }
   
   private static void disconnectQuietly(final HttpURLConnection conn) {
      if (conn != null)
         conn.disconnect();
   }
   
   
   /**
    * Returns null for a null or empty URL and on any failure. A missing resource is recorded as
    * res.fileNotFound; any other exception is recorded as network, with the URL and the exception
    * text.
    */
   final InputStream openStream(final String urlStr) {
      InputStream in = null;
      URLConnection conn = null;
      
      if (urlStr != null && urlStr.length() != 0)
         try {
            URL url = new URL(urlStr);
            conn = url.openConnection();
            // A non-HTTP URL fails this cast and ends in the generic network error.
            HttpURLConnection httpConn = (HttpURLConnection)conn;
            
            int timeout = this.context.getApplicationInfo().getNetworkTimeout();
            // -1 leaves the connection's default connect timeout in place.
            if (timeout != -1)
               httpConn.setConnectTimeout(timeout);
            
            String requestMethod = this.context.getApplicationInfo().getNetworkRequestMethod(); 
            String params = "";
            
            int pos = urlStr.indexOf("?");
            
            if (pos != -1) {
               params = urlStr.substring(pos + 1);
            }
            
            
            // POST is used only when there is a query and the configured method is exactly
            // lowercase "post"; otherwise the connection keeps its default method.
            if (params.length() > 0 && "post".equals(requestMethod)) {
               httpConn.setRequestMethod(requestMethod.toUpperCase());
               httpConn.setDoOutput(true);
            }
            
            String strippedUrl = CookieHelper.stripQuery(urlStr);
            // Cookies are applied before connect, using the URL without its query plus the parsed
            // query map.
            HashMap queryMap = CookieHelper.parseQuery(urlStr);
            CookieHelper.getInstance(this.context);
            CookieHelper.applyCookies(httpConn, strippedUrl, queryMap);
            conn.connect();
            
            if (params.length() > 0 && "post".equals(requestMethod)) {
            	// The query string is sent as the request body and is flushed and closed before
            	// getInputStream reads the response.
            	OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
            	if (params.length() > 0)
            		writer.write(params);
            	writer.flush();
            	writer.close();
            }
            
            in = conn.getInputStream();
         } catch (FileNotFoundException fnfe) {
            ErrorInfo error = new ErrorInfo("res.fileNotFound", urlStr);
            this.context.getErrorManager().setError(error);
         } catch (Exception unknownException) {
            StringBuffer strerror = new StringBuffer(urlStr);
            strerror.append(" (");
            strerror.append(unknownException.toString());
            strerror.append(")");
            ErrorInfo error = new ErrorInfo("network", strerror.toString());
            this.context.getErrorManager().setError(error);
         }
      
      return in;
   }
   
   /**
    * Off the UI thread, the stream is opened directly on the calling thread.
    */
   public final InputStream fetchStream(final String urlStr) {
      InputStream ret;
      
      // ui 스레드일 경우 별도의 스레드를 생성하여 download 한다.
      if (Thread.currentThread() == this.context.mainUIThread)
         ret = (InputStream)MOMLMisc.runOnNewThreadAndWait(new DownloadStreamSupplier(this, urlStr));
      else
         ret = this.openStream(urlStr);

      return ret;
   }

   
   protected final void configure(final int mode, final String path, final Handler handler) {
      this.mode = mode;
      this.path = path;
      this.handler = handler;
   }

   
   /**
    * Always returns true, so callers learn the outcome only through handler messages. The path is
    * joined to the application base URL, and both the connect and read timeouts are 10 seconds.
    */
   protected final boolean download() {
      InputStream in = null;
      int responseCode = 0;

      String download_path = MOMLMisc.joinPath(this.context.getApplicationInfo().getBaseUrl(), path);
      HttpURLConnection connection = null;
      
      try {
         URL url = new URL(download_path);
         connection = (HttpURLConnection)url.openConnection();
         
         if (connection != null) {
    	     connection.setConnectTimeout(10000);
    	     connection.setReadTimeout(10000);
    		 
    		 responseCode = connection.getResponseCode();
    		 // Only HTTP 200 yields a stream; any other response code sends message 31.
    		 if (responseCode == 200) {
    			 in = connection.getInputStream();
    		 }
         }
         
         if (connection != null && responseCode == 200) {
             // Modes 2, 3 and 4 save the body as a resource file: mode 3 under "Temp/" plus the
             // path, and the other two under the resource directory. Mode 2 also marks the path as
             // updated, and all three then send message 33 carrying the path.
             if (this.mode == 2 || this.mode == 3 || this.mode == 4) {
               if (this.mode == 3)
                  FileUtil.writeStream("Temp/" + this.path, in);
               else
                  FileUtil.writeStream(this.context.getResFileManager().getResVersionInfo().getResDir() + this.path, in);
                
               if (this.mode == 2) 
                  this.context.getResFileManager().getResVersionManager().markUpdated(this.path);
    
               this.sendToHandler(Message.obtain(this.handler, 33, this.path));
            } else if (in != null) {
               // Modes 0 and 1 write the body to the server version file. Mode 0, when that write
               // succeeds, also calls FileUtil.copyFile with the merged file path and the server
               // version file path. Message 1 carries the input stream object.
               if (this.mode == 0) {
                  if (FileUtil.writeStream(this.context.getResFileManager().getResVersionInfo().getServerVersionFilePath(), in))
                     FileUtil.copyFile(this.context.getResFileManager().getResVersionInfo().getMergedFilePath(), this.context.getResFileManager().getResVersionInfo().getServerVersionFilePath());
               } else if (this.mode == 1) {
                  FileUtil.writeStream(this.context.getResFileManager().getResVersionInfo().getServerVersionFilePath(), in);
               }
               
               this.sendToHandler(Message.obtain(this.handler, 1, in));
            }
         } else {
            this.sendToHandler(Message.obtain(this.handler, 31, in));
         }
         
         disconnectQuietly(connection);
      } catch (Exception e) {
         // Any exception, including a malformed URL, disconnects and sends message -1.
         disconnectQuietly(connection);
         this.sendToHandler(Message.obtain(this.handler, -1, null));
      }

      return true;
   }
   
   @Override
   public final void run() {
      this.download();
   }
}
