/*
 * Builds the file and folder paths that resource updating uses, every one under the data path of
 * the context's application info. The server version file name is fixed, and the merged local file
 * name is derived from it.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public final class ResVersionInfo {
   private MOMLContext context;
   private String mergedFileName;
   private String serverVersionFileName = "server_res_ver_info.xml";

   public ResVersionInfo(MOMLContext context) {
      this.context = context;
      this.setMergedFileName("server_res_ver_info.xml");
   }

   private void setMergedFileName(String versionFileName) {
      // Cuts at the last '.' (code 46) and appends "_m.xml", so "server_res_ver_info.xml" becomes
      // "server_res_ver_info_m.xml"; a name without a dot would make substring throw.
      int index = versionFileName.lastIndexOf(46);
      this.mergedFileName = String.valueOf(versionFileName.substring(0, index)) + "_m.xml";
   }

   public final String getResDir() {
      // Parts are appended with no separator, so the data path must end in one: a data path of
      // "/data/app/" gives "/data/app/UpdateInfo/Res/".
      return String.valueOf(this.context.getApplicationInfo().getDataPath()) + "UpdateInfo/Res/";
   }

   public final String getUpdateInfoDir() {
      return String.valueOf(this.context.getApplicationInfo().getDataPath()) + "UpdateInfo/";
   }

   public final String getMergedFileName() {
      return this.mergedFileName;
   }

   /**
    * The same folder as getUpdateInfoDir() plus the merged name, which is the path
    * VersionInfoParser rewrites after parsing the merged file.
    */
   public final String getMergedFilePath() {
      return String.valueOf(this.context.getApplicationInfo().getDataPath()) + "UpdateInfo/" + this.mergedFileName;
   }

   public final String getServerVersionFileName() {
      return this.serverVersionFileName;
   }

   public final String getServerVersionFilePath() {
      return String.valueOf(this.context.getApplicationInfo().getDataPath()) + "UpdateInfo/" + this.serverVersionFileName;
   }

   /**
    * The path of the server's version list relative to the BASE url: the url of the app info's
    * UPDATEINFO element.
    */
   public final String getUpdateXmlPath() {
      return this.context.getApplicationInfo().getUpdateInfoUrl();
   }

   /**
    * Root of the image and internet caches below; the real-time and static caches sit inside the
    * internet cache.
    */
   protected final String getTempDir() {
      return String.valueOf(this.context.getApplicationInfo().getDataPath()) + "Temp/";
   }

   public final String getImageCacheDir() {
      return String.valueOf(this.getTempDir()) + "ImageCache/";
   }

   public final String getInternetCacheDir() {
      return String.valueOf(this.getTempDir()) + "InternetCache/";
   }

   public final String getRealTimeCacheDir() {
      return String.valueOf(this.getTempDir()) + "InternetCache/RealTime/";
   }

   public final String getStaticCacheDir() {
      return String.valueOf(this.getTempDir()) + "InternetCache/Static/";
   }

   public final String getStorageDir() {
      return String.valueOf(this.context.getApplicationInfo().getDataPath()) + "Storage/";
   }
}
