/*
 * Tracks, for one ImageLoader, every key that uses one bitmap, each with its requested size and
 * visibility. It derives a combined state that is shown when any key is shown, keeps the previous
 * combined state, and reports the largest size asked for. When the bitmap arrives, applyBitmap
 * sends it to the owner once per key, and the owner's target supplies the window context for the
 * drawables.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class ImageVisibilityTracker {
   private ImageLoader owner;
   private boolean[] visibilityStates;
   private HashMap entries;
   
   /**
    * Every tracker starts with one entry; the combined flags stay all false until updateVisibility
    * runs.
    */
   public ImageVisibilityTracker(final ImageLoader owner, final String key, final int[] size, final Visibility visibility) {
      visibilityStates = new boolean[VisibilityFlag.USING_MAX.ordinal()];
      entries = new HashMap();
      
      this.owner = owner;
      putEntry(key, size, visibility);
   }
   
   /**
    * A separate drawable is made for each key; a null bitmap sends a null image for every key.
    */
   public final void applyBitmap(final Bitmap bitmap, final String sourceId) {
      Drawable image;
      
      for(String key : (Set<String>) entries.keySet()) {
         image = null;
         
         if (bitmap != null) {
            image = ImageWorker.toDrawable(owner.getTarget().getUpdater().getWindowContext(), bitmap);
         }
            
         owner.applyImage(key, image, sourceId);
      }
   }
   
   /**
    * Shifts the combined state into the past flags on every call, even when it did not change, and
    * returns true in every case.
    */
   public final boolean updateVisibility() {
      boolean visibility = false;
      
      Iterator i = entries.keySet().iterator();
      while(i.hasNext()) {         
         String key = (String) i.next();
         
         ImageSizeEntry s = (ImageSizeEntry) (entries.get(key));
         if (s != null && s.isShown()) {
            visibility = true;
            break;
         }
      }

      visibilityStates[VisibilityFlag.PAST_SHOW.ordinal()] = visibilityStates[VisibilityFlag.CUR_SHOW.ordinal()];
      visibilityStates[VisibilityFlag.PAST_HIDE.ordinal()] = visibilityStates[VisibilityFlag.CUR_HIDE.ordinal()];
      
      if (visibility) {
         visibilityStates[VisibilityFlag.CUR_SHOW.ordinal()] = true;
         visibilityStates[VisibilityFlag.CUR_HIDE.ordinal()] = false;
      }
      else {
         visibilityStates[VisibilityFlag.CUR_SHOW.ordinal()] = false;
         visibilityStates[VisibilityFlag.CUR_HIDE.ordinal()] = true;
      }
      
      return true; 
   }
   
   public final boolean removeEntry(final String key) {
      return entries.remove(key) != null;      
   }
   
   /**
    * An unknown key leaves the entries alone, but the combined state is still recomputed.
    */
   public final boolean setEntryVisibility(final String key, final Visibility visibility) {
      ImageSizeEntry s = (ImageSizeEntry) (entries.get(key));
      if (s != null) {
         s.setVisibility(visibility);
      }
         
      return updateVisibility();      
   }
   
   /**
    * An existing entry for the key is replaced, and its visibility history is lost; returns false
    * in every case.
    */
   public final boolean putEntry(final String key, final int[] size, final Visibility visibility) {
      entries.put(key, new ImageSizeEntry(size, visibility));
      return false;
   }
   
   public final ImageLoader getOwner() { return this.owner; }
   
   public final boolean hasEntry(final String key) {
      Set<String> keys = entries.keySet();
      for (String k : keys) {
         if (k.equals(key))
            return true;
      }
      
      return false;
   }
   
   public final boolean[] getVisibilityStates() { return visibilityStates; }
   
   /**
    * Takes the width and height maximum separately: entries of 100x50 and 80x120 give {100, 120}.
    * With no entries it returns {0, 0}.
    */
   public final int[] getMaxSize() {
      Iterator i = entries.keySet().iterator();
      int[] maxSize = new int[2];
      
      while(i.hasNext()) {         
         String key = (String) i.next();
         ImageSizeEntry s = (ImageSizeEntry) (entries.get(key));
         
         if (s != null) {
            if (maxSize[0] < s.getWidth())
               maxSize[0] = s.getWidth();
            if (maxSize[1] < s.getHeight())
               maxSize[1] = s.getHeight();
         }
      }
      
      return maxSize;
   }
   
   public final int getEntryCount() { return entries.size(); }
}
