/*
 * Keeps two in-memory record lists, mobileList for resources on the device and serverList from the
 * server's version file, and maps request paths to files under the Res folder. loadVersionInfo
 * fills a list through VersionInfoParser, which reports back to the given handler;
 * mergeVersionLists reconciles the two, flagging changed records for download and deleting local
 * files the server no longer lists, and the result is written to the merged file. Lookups strip
 * the base url, find the record by key and pass it through resPathOf, which refuses keys whose
 * canonical path leaves the Res folder.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public final class ResVersionManager {
   /**
    * Package-private so VersionSaveHandler can read context and serverList.
    */
   MOMLContext context;
   ImageRecordList serverList;
   private ImageRecordList mobileList;
   private VersionInfoParser mobileParser;
   private VersionInfoParser serverParser;

   public ResVersionManager(MOMLContext context) {
      new NoOpHandler();
      new VersionSaveHandler(this);
      this.context = context;
      this.mobileList = new ImageRecordList();
      this.serverList = new ImageRecordList();
      this.mobileParser = null;
      this.serverParser = null;
   }

   /**
    * Linear search by key; the first server match supplies path and version, and no match leaves
    * the record unchanged.
    */
   private void fillFromServer(ImageRecord mobileRecord) {
      for(int j = 0; j < this.serverList.getRecordCount(); ++j) {
         if (mobileRecord.getKey().equals(this.serverList.getRecord(j).getKey())) {
            mobileRecord.setPath(this.serverList.getRecord(j).getPath());
            mobileRecord.setVersion(this.serverList.getRecord(j).getVersion());
            break;
         }
      }

   }

   /**
    * Returns resDir plus the key only when its canonical form lies strictly inside the Res folder:
    * "img/a.png" passes, while "../x.png" and a key naming the folder itself give null, as does an
    * IOException from canonicalization.
    */
   private String resPathOf(String key) {
      String resDir = String.valueOf(this.context.getResFileManager().getResVersionInfo().getResDir());
      if (key == null) {
         return null;
      }

      try {
         String base = new File(resDir).getCanonicalPath();
         String target = new File(resDir + key).getCanonicalPath();
         if (target.startsWith(base + File.separator)) {
            return resDir + key;
         }
      } catch (IOException e) {
         ;
      }

      return null;
   }

   /**
    * True only when record i has exactly this key and its file is missing or its isCached flag,
    * the one saved as needs_update, is set; a key rejected by resPathOf never needs a download.
    */
   private boolean needsDownload(String path, int i) {
      boolean needs_update = false;
      String cur_key = this.mobileList.getRecord(i).getKey();
      if (path.equals(cur_key)) {
         boolean update = this.mobileList.getRecord(i).isCached();
         String local_path = this.resPathOf(cur_key);
         if (local_path != null && (!FileUtil.fileExists(local_path) || update)) {
            needs_update = true;
         }
      }

      return needs_update;
   }

   /**
    * Builds a new list in server order, taking root and pending data from the old mobile list and
    * pairing each server record with the first not-yet-paired mobile record of the same key.
    * Example: for key a.png, a server getPath of "2" against a mobile getPath of "1" flags the
    * mobile record, copies it with its old "1" and sets hasUpdates; updateAllVersionInfo later
    * copies the server values through fillFromServer. Always returns true.
    */
   private boolean mergeVersionLists() {
      int serverSize = this.serverList.getRecordCount();
      int mobileSize = this.mobileList.getRecordCount();
      ImageRecordList finalList = new ImageRecordList();
      String parseRootKey = this.mobileList.getRootKey();
      String parseRootPath = this.mobileList.getRootPath();
      boolean parseRootUpdate = this.mobileList.isRootLoaded();
      finalList.setRoot(parseRootKey, parseRootPath, parseRootUpdate);
      String parsePendingKey = this.mobileList.getPendingKey();
      String parsePendingPath = this.mobileList.getPendingPath();
      boolean parsePendingUpdate = this.mobileList.isPendingLoaded();
      finalList.setPending(parsePendingKey, parsePendingPath, parsePendingUpdate);
      ArrayList<String> deletedPaths = new ArrayList<>();
      boolean hasUpdates = false;

      // mobile records matched by a server record are marked expired; unmatched ones are deleted from disk below
      int j;
      for(int i = 0; i < serverSize; ++i) {
         boolean flag = true;

         // setExpired marks a mobile record as already paired, so duplicate server keys pair with
         // separate mobile records.
         for(j = 0; j < mobileSize && (this.mobileList.getRecord(j).isExpired() || !this.serverList.getRecord(i).getKey().equals(this.mobileList.getRecord(j).getKey())); ++j) {
            ;
         }

         if (j < mobileSize) {
            flag = false;
            // getPath holds what the file writes as the version attribute, so this compares
            // versions.
            if (!this.serverList.getRecord(i).getPath().equals(this.mobileList.getRecord(j).getPath())) {
               this.mobileList.getRecord(j).setCached(true);
               hasUpdates = true;
            } else {
               this.mobileList.getRecord(j).setCached(false);
            }

            this.mobileList.getRecord(j).setExpired(true);
         }

         // A server key with no mobile record enters the new list flagged for download.
         if (flag) {
            finalList.addNewRecord(this.serverList.getRecord(i).getKey(), this.serverList.getRecord(i).getPath(), this.serverList.getRecord(i).getVersion(), true);
            hasUpdates = true;
         } else if (this.mobileList.getRecord(j).isExpired()) {
            finalList.addNewRecord(this.mobileList.getRecord(j).getKey(), this.mobileList.getRecord(j).getPath(), this.mobileList.getRecord(j).getVersion(), this.mobileList.getRecord(j).isCached());
         }
      }

      // Mobile records never paired are gone from the server; their files are deleted when
      // resPathOf accepts the key.
      for(j = 0; j < mobileSize; ++j) {
         if (!this.mobileList.getRecord(j).isExpired()) {
            String deletedPath = this.resPathOf(this.mobileList.getRecord(j).getKey());
            if (deletedPath != null) {
               deletedPaths.add(deletedPath);
            }
         }
      }

      FileUtil.deleteFiles(deletedPaths);
      finalList.setPendingLoaded(hasUpdates);
      this.mobileList = finalList;
      return true;
   }

   private boolean hasBaseUrl(String path) {
      String baseUrl = this.context.getApplicationInfo().getBaseUrl();
      return baseUrl != null && baseUrl.length() != 0 ? path.matches(".*" + baseUrl + ".*") : false;
   }

   private String stripBaseUrl(String path) {
      String baseUrl = this.context.getApplicationInfo().getBaseUrl();
      if (path.matches(".*" + baseUrl + ".*")) {
         int start = path.indexOf(baseUrl);
         path = path.substring(start + baseUrl.length());
      }

      return path;
   }

   /**
    * Matches a key with or without a leading slash; 0 is returned when nothing matches, the same
    * value as for the first record.
    */
   private int indexOfPath(String path) {
      int i = 0;

      while(i < this.mobileList.getRecordCount()) {
         if (!path.equals(this.mobileList.getRecord(i).getKey()) && !path.equals("/" + this.mobileList.getRecord(i).getKey())) {
            ++i;
            continue;
         }

         return i;
      }

      return 0;
   }

   /**
    * Both sides are compared with a leading slash. A matching record whose key resPathOf rejects
    * gives null; one that needs a download is fetched at once through connectAndCheck, and a
    * failed fetch also gives null. Otherwise the result is the Res folder joined with the path; no
    * match gives null.
    */
   protected final String getLocalPath(Handler handler, String relative_path) {
      if (this.hasBaseUrl(relative_path)) {
         relative_path = this.stripBaseUrl(relative_path);
      }

      for(int i = 0; i < this.mobileList.getRecordCount(); ++i) {
         String cur_key = this.mobileList.getRecord(i).getKey();
         if (!cur_key.startsWith("/")) {
            cur_key = "/" + cur_key;
         }

         if (relative_path.equals(cur_key)) {
            if (this.resPathOf(relative_path) == null) {
               return null;
            }

            boolean foundUpdate = true;
            if (this.needsDownload(this.mobileList.getRecord(i).getKey(), i)) {
               foundUpdate = (new ResUpdateTask(this.context)).connectAndCheck(relative_path, handler);
            }

            String full_path;
            if (foundUpdate) {
               full_path = MOMLMisc.joinPath(this.context.getResFileManager().getResVersionInfo().getResDir(), relative_path);
            } else {
               full_path = null;
            }

            return full_path;
         }
      }

      return null;
   }

   /**
    * Type 0 parses the merged file into mobileList, 5 the server file into mobileList, 1 the
    * server file into serverList; other values do nothing. The parser empties the target list
    * first and posts its result to handler.
    */
   protected final void loadVersionInfo(Handler handler, int resFileType) {
      if (resFileType == 0) {
         this.mobileParser = new VersionInfoParser(this.context, handler, this.context.getResFileManager().getResVersionInfo().getMergedFileName(), this.mobileList);
         this.mobileParser.parseVersionFile();
      } else if (resFileType == 5) {
         this.mobileParser = new VersionInfoParser(this.context, handler, this.context.getResFileManager().getResVersionInfo().getServerVersionFileName(), this.mobileList);
         this.mobileParser.parseVersionFile();
      } else if (resFileType == 1) {
         this.serverParser = new VersionInfoParser(this.context, handler, this.context.getResFileManager().getResVersionInfo().getServerVersionFileName(), this.serverList);
         this.serverParser.parseVersionFile();
      }

   }

   /**
    * Appends keys, not full paths, and only those resPathOf accepts; the caller's list is not
    * cleared.
    */
   protected final void collectResourcePaths(ArrayList<String> resourcePaths) {
      int keySize = this.mobileList.getRecordCount();
      if (keySize > 0) {
         for(int i = 0; i < keySize; ++i) {
            String key = this.mobileList.getRecord(i).getKey();
            if (this.resPathOf(key) != null) {
               resourcePaths.add(key);
            }
         }
      }

   }

   protected final boolean saveMobileVersionInfo() {
      this.mergeVersionLists();
      return VersionInfoParser.writeVersionFile(this.mobileList, this.context.getResFileManager().getResVersionInfo().getMergedFilePath());
   }

   /**
    * Same test as needsDownload, but searching by key; the first record with that key decides.
    */
   protected final boolean checkResourceUpdate(String path) {
      boolean needs_update = false;

      for(int i = 0; i < this.mobileList.getRecordCount(); ++i) {
         String cur_key = this.mobileList.getRecord(i).getKey();
         if (path.equals(cur_key)) {
            boolean update = this.mobileList.getRecord(i).isCached();
            String local_path = this.resPathOf(cur_key);
            if (local_path != null && (!FileUtil.fileExists(local_path) || update)) {
               needs_update = true;
            }
            break;
         }
      }

      return needs_update;
   }

   /**
    * Writes mobileList to the merged path, like saveMobileVersionInfo without the merge;
    * serverList reaches its own file through VersionSaveHandler.
    */
   protected final boolean saveServerVersionInfo() {
      return VersionInfoParser.writeVersionFile(this.mobileList, this.context.getResFileManager().getResVersionInfo().getMergedFilePath());
   }

   /**
    * Clears the download flag on the matched record and saves the merged file at once.
    */
   protected final boolean markUpdated(String path) {
      int i = this.indexOfPath(path);
      ((ImageRecord)this.mobileList.getRecords().get(i)).setCached(false);
      return VersionInfoParser.writeVersionFile(this.mobileList, this.context.getResFileManager().getResVersionInfo().getMergedFilePath());
   }

   /**
    * Returns null, without throwing, when the path doesn't resolve to an accepted record.
    */
   public final FileInputStream openResource(String relative_path) throws FileNotFoundException {
      FileInputStream is = null;
      String local_path = this.resolveLocalPath(relative_path);
      if (local_path != null) {
         is = new ResFileInputStream(local_path);
      }

      return is;
   }

   /**
    * A record whose file exists takes path and version from the server list and is cleared; a
    * missing file flags it. isAllCached keeps only the last record's result, so records [present,
    * missing] set pending loaded and [missing, present] clear it; an empty list sets it. Returns
    * true whatever the write gives.
    */
   public final boolean updateAllVersionInfo() {
      boolean isAllCached = false;

      for(int i = 0; i < this.mobileList.getRecordCount(); ++i) {
         String local_path = this.resPathOf(this.mobileList.getRecord(i).getKey());
         isAllCached = local_path != null && FileUtil.fileExists(local_path);
         if (isAllCached) {
            ImageRecord mobileRecord = this.mobileList.getRecord(i);
            this.fillFromServer(mobileRecord);
            this.mobileList.getRecord(i).setPath(mobileRecord.getPath());
            this.mobileList.getRecord(i).setVersion(mobileRecord.getVersion());
            this.mobileList.getRecord(i).setCached(false);
         } else {
            this.mobileList.getRecord(i).setCached(true);
         }
      }

      if (!isAllCached) {
         this.mobileList.setPendingLoaded(true);
      } else {
         this.mobileList.setPendingLoaded(false);
      }

      VersionInfoParser.writeVersionFile(this.mobileList, this.context.getResFileManager().getResVersionInfo().getMergedFilePath());
      return true;
   }

   /**
    * Needs a non-empty path after stripping the base url and a record for it; the file path then
    * comes from resPathOf, which may still give null.
    */
   public final String resolveLocalPath(String relative_path) {
      relative_path = this.stripBaseUrl(relative_path);
      return relative_path != null && relative_path.length() != 0 && this.mobileList.hasRecord(relative_path) ? this.resPathOf(relative_path) : null;
   }

   public final boolean hasResource(String path) {
      path = this.stripBaseUrl(path);
      return path != null && path.length() != 0 && this.mobileList.hasRecord(path);
   }
}
