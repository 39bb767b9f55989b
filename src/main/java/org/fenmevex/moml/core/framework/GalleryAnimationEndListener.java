/*
 * When a thumbnail-strip animation ends, makes the strip's real visibility match the gallery's
 * flick flag: shown when flick is enabled, hidden when it is not. It then clears the animation
 * from the strip.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.Animation;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGallery;

public final class GalleryAnimationEndListener implements Animation.AnimationListener {
    private MOMLUIGallery gallery;
    
    public GalleryAnimationEndListener(MOMLUIGallery gallery) {
        this.gallery = gallery;
    }

    public final void onAnimationEnd(Animation animation) {
        // Only the two mismatched cases change anything; a strip that is GONE is never touched.
        if (MOMLUIGallery.isFlickEnabled(this.gallery) == true && MOMLUIGallery.getThumbnailScroll(this.gallery).getVisibility() == View.INVISIBLE) {
            MOMLUIGallery.getThumbnailScroll(this.gallery).setVisibility(View.VISIBLE);
        }
        else if (MOMLUIGallery.isFlickEnabled(this.gallery) == false && MOMLUIGallery.getThumbnailScroll(this.gallery).getVisibility() == View.VISIBLE) {
            MOMLUIGallery.getThumbnailScroll(this.gallery).setVisibility(View.INVISIBLE);
        }
        
        MOMLUIGallery.getThumbnailScroll(this.gallery).clearAnimation();
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
