/*
 * Drops the background drawable of the gallery's preview view when an animation ends, and does
 * nothing if there is no preview view.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGallery;

public final class GalleryBackgroundClearListener implements Animation.AnimationListener {
    private MOMLUIGallery gallery;
    
    public GalleryBackgroundClearListener(MOMLUIGallery gallery) {
        this.gallery = gallery;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        if (MOMLUIGallery.getPreviewView(this.gallery) != null) {
            // Passing null removes the background, so nothing is drawn behind the preview's
            // content after the animation.
            MOMLUIGallery.getPreviewView(this.gallery).setBackgroundDrawable(null);
        }
    }
}
