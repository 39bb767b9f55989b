/*
 * Holds one image's key, path, version and cached flag, with an expired flag that starts false.
 * The key can only be set through the constructor; the no-argument constructor leaves every field
 * null or false.
 */
package org.fenmevex.moml.core.framework;

public final class ImageRecord {
   private String key;   

private String path;
   private String version;
   private boolean cached;
   private boolean expired;
   
   protected ImageRecord(final String key, final String path, final String version, final boolean cached) {
      setKey(key);      
      setPath(path);
      setVersion(version);
      setCached(cached);
      setExpired(false);
   }
   
   public ImageRecord() {}   
   
   private void setKey(String key) { this.key = key; }      
   protected final String getKey() { return this.key; }
   protected final void setPath(String path) { this.path = path; }
   protected final void setCached(boolean cached) { this.cached = cached; }
   protected final String getPath() { return this.path; }
   protected final void setVersion(String version) { this.version = version; }
   protected final void setExpired(boolean expired) { this.expired = expired; }
   protected final String getVersion() { return this.version; }
   protected final boolean isCached() { return this.cached; };
   protected final boolean isExpired() { return this.expired; };
}
