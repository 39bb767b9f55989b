/*
 * Applies images to a ControlView, holding back non-null images while a marked ancestor view has a
 * transition registered with TransitionManager. Null images, which clear the view, always go
 * straight through. Without a marked ancestor the update is made at once.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ImageTargetHolder {   
   private ControlView updater;
   
   public ImageTargetHolder(final ControlView view) {
      this.updater = view;
   }
   
   public final ControlView getUpdater() { return this.updater; }

   public final void setImage(final String key, final Drawable image, final String sourceId) {      
      if (image == null) {
         updater.updateImage(key, image, sourceId);   
      }
      else {
         View v = TransitionManager.findMarkedAncestor(updater);
                        
         if (v != null) {   
            // The update is queued as an ImageUpdateRequest callback on the marked ancestor
            // instead of being applied now.
            TransitionManager.registerCallback(v, new ImageUpdateRequest().prepare(updater, key, image, sourceId));
         }
         else {
            updater.updateImage(key, image, sourceId);   
         }
      }
   }      
}
