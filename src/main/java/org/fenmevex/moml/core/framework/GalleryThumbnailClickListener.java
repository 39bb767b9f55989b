/*
 * Handles a tap on a gallery thumbnail. The view's tag, parsed as an integer, becomes the current
 * index. Loaded images are then released, the preview is reloaded, and preloading starts from that
 * index before the gallery slides there.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGallery;

public final class GalleryThumbnailClickListener implements View.OnClickListener {
    private MOMLUIGallery gallery;
    
    public GalleryThumbnailClickListener(MOMLUIGallery gallery) {
        this.gallery = gallery;
    }

    public final void onClick(View v) {
        // A tag that is not a decimal integer makes parseInt throw NumberFormatException; a view
        // with no tag throws NullPointerException.
        MOMLUIGallery.setCurrentIndex(this.gallery, Integer.parseInt(v.getTag().toString()));

        for (int i = 0; i < MOMLUIGallery.getDrawables(this.gallery).length; i++) {
            if (MOMLUIGallery.getDrawables(this.gallery)[i] != null) {
                MOMLUIGallery.getDrawables(this.gallery)[i] = null;
                // Each slot that held a drawable is cleared and re-requested from the cache under
                // the key gallery_i with HIDE.
                MOMLUIGallery.getImageCache(this.gallery).loadImage(MOMLUIGallery.getImagePaths(this.gallery)[i], "gallery_" + i, "HIDE");
            }
        }
        
        if (MOMLUIGallery.getPreviewView(this.gallery) != null) {
            MOMLUIGallery.getPreviewView(this.gallery).setBackgroundDrawable(null);
        }
        
        MOMLUIGallery.getImageCache(this.gallery).removeImage("gallery_prev");
        // The preview path is chosen by the gallery view's own index, not by the index just set
        // above.
        MOMLUIGallery.getImageCache(this.gallery).requestImage(this.gallery.getMomlContext(), MOMLUIGallery.getImagePaths(this.gallery)[MOMLUIGallery.getGalleryView(this.gallery).getIndex()], "gallery_prev", this.gallery.getWidth(), this.gallery.getHeight(), "SHOW");
        
        MOMLUIGallery.preloadImages(this.gallery, MOMLUIGallery.getCurrentIndex(this.gallery), this.gallery.getWidth(), this.gallery.getHeight());
        MOMLUIGallery.slideTo(this.gallery, MOMLUIGallery.getGalleryView(this.gallery), MOMLUIGallery.getCurrentIndex(this.gallery));
    }
}
