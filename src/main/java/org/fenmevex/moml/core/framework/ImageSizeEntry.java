/*
 * Tracks the requested size and the visibility of one image use. Four flags keep the current show
 * and hide state and the state before the last change. The size array holds width at index 0 and
 * height at index 1.
 */
package org.fenmevex.moml.core.framework;

public final class ImageSizeEntry {
   private boolean[] flags;
   private int[] size;
   
   /**
    * The size array is stored as passed; it must have at least two elements. All flags start
    * false, so the first setVisibility always counts as a change.
    */
   public ImageSizeEntry(final int[] size, final Visibility visibility) {
      flags = new boolean[VisibilityFlag.USING_MAX.ordinal()];
      this.size = size;
      setVisibility(visibility);      
   }
   
   public final int getWidth() { return this.size[0]; }
   /**
    * Returns false when the state asked for is already current; otherwise moves the current flags
    * into the past ones, then sets the new state. Example: SHOW then HIDE leaves PAST_SHOW true,
    * CUR_SHOW false and CUR_HIDE true.
    */
   public final boolean setVisibility(final Visibility visibility) {
      boolean changed = true;
      
      if ((visibility == Visibility.SHOW && flags[VisibilityFlag.CUR_SHOW.ordinal()]) ||
          (visibility == Visibility.HIDE && flags[VisibilityFlag.CUR_HIDE.ordinal()])) {
         changed = false;
      }
      else {
         flags[VisibilityFlag.PAST_SHOW.ordinal()] = flags[VisibilityFlag.CUR_SHOW.ordinal()];
         flags[VisibilityFlag.PAST_HIDE.ordinal()] = flags[VisibilityFlag.CUR_HIDE.ordinal()];
         
         if (visibility == Visibility.SHOW) {
            flags[VisibilityFlag.CUR_SHOW.ordinal()] = true;
            flags[VisibilityFlag.CUR_HIDE.ordinal()] = false;
         }
         else {
            flags[VisibilityFlag.CUR_SHOW.ordinal()] = false;
            flags[VisibilityFlag.CUR_HIDE.ordinal()] = true;
         }
      }
      
      return changed;
   }
   
   public final int getHeight() { return this.size[1]; }
   public final boolean isShown() { return this.flags[VisibilityFlag.CUR_SHOW.ordinal()]; }
}
