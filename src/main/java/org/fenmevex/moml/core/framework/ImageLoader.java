/*
 * Drives the images of one ImageTargetHolder, tracking the current request per key and, while a
 * new one loads, the request it replaced. requestImage records the new request and either applies
 * a color at once or starts a BitmapLoader load; results come back through applyImage, which drops
 * the replaced request once the current one lands. removeImage and clearAll cancel work in
 * BitmapLoader and release ResBitmapHolder callbacks. withTarget must be called before any of
 * these, since all of them use the target.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public final class ImageLoader {   
   /**
    * Created by the constructor, so it is tied to the looper of the thread that builds the loader.
    */
   private Handler handler;
   private ImageTargetHolder target;
   /**
    * Requests replaced by a request of another source for the same key, kept until the new image
    * is applied.
    */
   private HashMap previousImages;
   private HashMap currentImages;
   private ArrayList callbacks;
   
   public ImageLoader() {
      handler = new Handler();
      callbacks = new ArrayList();
      previousImages = new HashMap();
      currentImages = new HashMap();                  
   }
   
   /**
    * Forgets the replaced request for the key; color sources never went through BitmapLoader, so
    * only other sources have a request there to remove.
    */
   private void dropPreviousImage(final String nextPath, final String key) {
      previousImages.remove(key);
         
      if (!AttributeValidator.isType(AttributeType.COLOR, nextPath)) {
         BitmapLoader.getInstance().removeRequest(nextPath, target, key);
      }      
   }
   
   /**
    * For each holder, removes this target's request for the key; a holder left unused leaves its
    * group, and only when the group is empty is the resource removed from BitmapLoader and the
    * holder dropped from this loader's list.
    */
   private void notifyCallbacks(final String key) {
      Iterator i = callbacks.iterator();
      while(i.hasNext()) {
         ResBitmapHolder cb = (ResBitmapHolder) i.next();
                  
         cb.removeRequest(target, key);
         
         if (cb.releaseIfUnused()) {
            // only if all are removed, the group entry is also removed
            
            CallbackGroup grp = cb.getResource();
            
            grp.removeCallback(cb);            
            if (grp.getCallbackCount() == 0) {
               BitmapLoader.getInstance().removeResource(grp.getKey());
               i.remove();
            }            
         }                  
      }
   }
   
   public final Handler getHandler() { return this.handler; }
   
   public final ImageLoader withTarget(final ImageTargetHolder target) {
      this.target = target;
      return this;
   }

   public final void removeImage(final String key) {
      BitmapLoader.getInstance().cancelLoads(this.target, key);
      notifyCallbacks(key);
      currentImages.remove(key);
   }
   
   /**
    * Drops the replaced request only when no request is current for the key or the current one has
    * this sourceId; a result from another source still reaches the target but leaves the replaced
    * request in place.
    */
   final void applyImage(final String key, final Drawable image, final String sourceId) {
      ImageRequest r = (ImageRequest) currentImages.get(key);
      
      if (r == null || r.getSourceId().equals(sourceId)) {
         ImageRequest previous = (ImageRequest) previousImages.get(key);
         if (previous != null) {
            dropPreviousImage(previous.getSourceId(), previous.getKey());
         }
      }
      
      target.setImage(key, image, sourceId);   
   }
   
   /**
    * Visibility.valueOf needs the exact text SHOW or HIDE; anything else throws.
    */
   public final void loadImage(final String path, final String key, final String vis) {
      BitmapLoader.getInstance().requestBitmap(path, target, key, Visibility.valueOf(vis));
   }
   
   public final void addCallback(final ResBitmapHolder cb) {
      callbacks.add(cb);
   }
   
   /**
    * A current request for the path with a different source is moved to previousImages before
    * being replaced; a request with the same source is simply overwritten.
    */
   public final void requestImage(final MOMLContext ctx, final String aspectType, final String path, final int width, final int height, final String vis) {
      ImageRequest r = (ImageRequest) currentImages.get(path);
      
      if (r != null) {
         if (!r.getSource().equals(aspectType)) {
            previousImages.put(path, r);
         }
      }
            
      r = new ImageRequest(ctx, aspectType, this, path, width, height, Visibility.valueOf(vis));
      currentImages.put(path, r);
      
      if (AttributeValidator.isType(AttributeType.COLOR, aspectType)) {
         Drawable d = null;
         try {
            // On a bad color string the error is recorded on the context and d stays null, so the
            // target is given a null image.
            d = new ColorDrawable(Color.parseColor(aspectType));
         }
         catch (Exception e) {
            ctx.setError("image.parseColor", "invalid color format", aspectType);
         }
                  
         applyImage(path, d, aspectType);
      }
      else {
         BitmapLoader.getInstance().startLoad(r);                  
      }
   }
   
   public final ImageTargetHolder getTarget() { return this.target; }
      
   /**
    * BitmapLoader is called only when current requests exist; replaced requests are forgotten in
    * either case.
    */
   public final void clearAll() {
      if (currentImages.size() > 0) {
         BitmapLoader.getInstance().cancelRequests(this.target);
         BitmapLoader.getInstance().removeAllRequests(this.target);
         currentImages.clear();
      }
      
      previousImages.clear();
   }
}
