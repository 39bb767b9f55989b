/*
 * Wraps one ResourceDownloader.openStream call for a fixed URL as a ValueSupplier, so fetchStream
 * can run it on another thread and take the stream from call().
 */
package org.fenmevex.moml.core.framework;

import java.io.InputStream;

final class DownloadStreamSupplier implements ValueSupplier {
   private final String path;
   private ResourceDownloader downloader;
   
   
   DownloadStreamSupplier(final ResourceDownloader downloader, final String path) {
      this.downloader = downloader;
      this.path = path;
   }
   
   private InputStream openStream() {
      return downloader.openStream(this.path);
   }
   
   
   @Override
   public final Object call() {
      return this.openStream();
   }
}
