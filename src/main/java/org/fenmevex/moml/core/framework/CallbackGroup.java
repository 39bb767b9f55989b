/*
 * Keeps a list of ResBitmapHolder objects that share one image source, the key, plus a sticky
 * flag; both are fixed at construction. The change methods lock the list, walk every holder, pass
 * on a target or key change, and drop any holder whose releaseIfUnused() reports it is now unused.
 * ImageLoader removes holders from a group and, once getCallbackCount() reaches 0, removes the
 * group's resource from BitmapLoader by getKey().
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The Class CallbackGroup.<br>
 * Groups callbacks by the same image source.
 */
public final class CallbackGroup {   
   /**
    * The key is image source.
    */
   private String key;
   
   /** The callbacks which has same image source. */
   private ArrayList callbacks;
   
   /** 
    * Sticky option.
    */
   private boolean sticky;
   
   public CallbackGroup(final String key, final boolean sticky) {
      callbacks = new ArrayList();
      this.key = key;
      this.sticky = sticky;
   }
   
   /**
    * Gets the key which is a image source.
    *
    * @return the key
    */
   public final String getKey() { return this.key; }
   
   /**
    * Removes the target's whole entry from every holder, not just one key; holders left unused are
    * dropped through the iterator so the loop can keep going.
    */
   public final void detachTarget(final ImageTargetHolder target) {
      synchronized (callbacks) {
         Iterator i = callbacks.iterator();
         while(i.hasNext()) {
            ResBitmapHolder r = (ResBitmapHolder) i.next();
            r.removeEntry(target);
            
            if (r.releaseIfUnused()) {
               i.remove();
            }
         }
      }
   }   
   
   /**
    * Like detachTarget, but only the (target, key) request is removed from each holder, so holders
    * still serving other keys of the same target stay.
    */
   public final void updateCallbacks(final ImageTargetHolder target, final String key) {
      synchronized (callbacks) {
         Iterator i = callbacks.iterator();
         while(i.hasNext()) {
            ResBitmapHolder r = (ResBitmapHolder) i.next();
            r.removeRequest(target, key);
            
            if (r.releaseIfUnused()) {
               i.remove();
            }
         }
      }
   }
   
   /**
    * Passes the new visibility to every holder and removes none, even if a holder no longer tracks
    * this key.
    */
   public final void dispatchVisibility(final ImageTargetHolder target, final String key, final Visibility visibility) {
      synchronized (callbacks) {
         for(ResBitmapHolder r : (ArrayList<ResBitmapHolder>) callbacks) {
            r.updateRequest(target, key, visibility);
         }
      }
   }
   
   public final void addCallback(final ResBitmapHolder cb) {
      synchronized (callbacks) {
         callbacks.add(cb);
      }
   }
   
   /**
    * Returns the first holder whose entry for the target belongs to a loader aimed at that same
    * target instance and that tracks the key; returns null if none does.
    */
   public final ResBitmapHolder findCallback(final ImageTargetHolder target, final String key) {
      synchronized (callbacks) {
         Iterator i = callbacks.iterator();
         while(i.hasNext()) {
            ResBitmapHolder cb = (ResBitmapHolder) i.next();
            ImageVisibilityTracker vt = cb.getEntry(target);
            // The owner's target is compared by reference, so an equal but different holder does
            // not match.
            if (vt != null && vt.getOwner().getTarget() == target) {
               if (vt.hasEntry(key)) {
                  return cb;
               }
            }
         }
      }
      
      return null;
   }
   
   public final void removeCallback(final ResBitmapHolder cb) {
      synchronized (callbacks) {
         callbacks.remove(cb);
      }
   }
   
   public final boolean isSticky() { return this.sticky; }
   
   /**
    * Returns null on an empty group rather than throwing.
    */
   public final ResBitmapHolder firstCallback() {
      if (callbacks.size() > 0)
         return (ResBitmapHolder) callbacks.get(0);
      else
         return null;         
   }
   
   public final int getCallbackCount() { return this.callbacks.size(); }
}
