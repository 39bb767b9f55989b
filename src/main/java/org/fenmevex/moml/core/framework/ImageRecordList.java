/*
 * Holds the image records of one list, together with a root entry and a pending entry, each made
 * of a key, a path and a loaded flag. Records are kept in insertion order and read by index; the
 * root and pending entries are set and read on their own.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ImageRecordList {
   private String rootKey;
   private String rootPath;
   private boolean rootLoaded;
   private String pendingKey;
   private String pendingPath;
   private boolean pendingLoaded;   
   private ArrayList records;
   
   public ImageRecordList() {
      records = new ArrayList();
   }
   
   /**
    * The index must lie between 0 and getRecordCount() - 1, or ArrayList throws.
    */
   protected final ImageRecord getRecord(final int inx) { return (ImageRecord) (this.records.get(inx)); }   
   protected final void clearRecords() { this.records.clear(); }
   protected final void addNewRecord(final String key, final String path, final String version, final boolean cached) {
      ImageRecord rec = (ImageRecord) (new ImageRecord(key, path, version, cached));
      this.records.add(rec);
   }
   
   protected final void setRoot(final String rootKey, final String rootPath, final boolean rootLoaded) {
      this.rootKey = rootKey;
      this.rootPath = rootPath;
      this.rootLoaded = rootLoaded;            
   }
   protected final void addRecord(ImageRecord rec) { this.records.add(rec); }
   protected final void setPendingLoaded(final boolean loaded) { this.pendingLoaded = loaded; }
   /**
    * Scans in order and stops at the first exact key match; each record must have a non-null key,
    * because equals is called on it.
    */
   public final boolean hasRecord(final String key) {
      Iterator i = records.iterator();
      while(i.hasNext()) {
         ImageRecord cur = (ImageRecord) i.next();
         
         if (cur.getKey().equals(key))
            return true;
      }
      return false;
   }
   
   protected final String getRootKey() { return rootKey; }
   protected final void setPending(final String key, final String path, final boolean loaded) {
      pendingKey = key;
      pendingPath = path;
      pendingLoaded = loaded;
   }         
   protected final String getRootPath() { return rootPath; }
   protected final boolean isRootLoaded() { return rootLoaded; }
   protected final String getPendingKey() { return pendingKey; }
   protected final String getPendingPath() { return pendingPath; }
   protected final boolean isPendingLoaded() { return pendingLoaded; }
   protected final int getRecordCount() { return records.size(); }
   /**
    * Hands out the internal list itself, so a caller's changes affect this object.
    */
   protected final List getRecords() { return records; }
}
