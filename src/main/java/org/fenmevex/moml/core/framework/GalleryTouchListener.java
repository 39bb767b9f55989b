/*
 * Passes each touch to the gallery view. When that view reports the event handled while the
 * thumbnail strip is visible and flick is enabled, hides the strip with the same lazily built
 * slide-down-and-fade animation the toggle click uses. The gallery view's result is returned
 * unchanged, so the touch counts as consumed only when the gallery view consumed it.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGallery;

public final class GalleryTouchListener implements View.OnTouchListener {
    private MOMLUIGallery gallery;
    
    public GalleryTouchListener(MOMLUIGallery gallery) {
        this.gallery = gallery;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        // The gallery view sees the event first, and its return value gates the hide below.
        boolean returnVal = MOMLUIGallery.getGalleryView(this.gallery).touchEvent(event);
        
        if (MOMLUIGallery.getThumbnailScroll(this.gallery) != null && MOMLUIGallery.getThumbnailScroll(this.gallery).getVisibility() == View.VISIBLE && MOMLUIGallery.isFlickEnabled(this.gallery) && returnVal) {
            if (MOMLUIGallery.getLeftAnimation(this.gallery) == null) {
                MOMLUIGallery.setLeftAnimation(this.gallery, new AnimationSet(true));
                TranslateAnimation t = new TranslateAnimation(0, 0, 0, 100);
                AlphaAnimation a = new AlphaAnimation(1, 0);
                t.setDuration(300L);
                a.setDuration(300L);
                MOMLUIGallery.getLeftAnimation(this.gallery).setAnimationListener(MOMLUIGallery.getAnimationListener(this.gallery));
                MOMLUIGallery.getLeftAnimation(this.gallery).addAnimation(t);
                MOMLUIGallery.getLeftAnimation(this.gallery).addAnimation(a);
                MOMLUIGallery.getLeftAnimation(this.gallery).setInterpolator(InterpolatorFactory.getInstance().circEaseIn);
            }
            
            MOMLUIGallery.getLeftAnimation(this.gallery).setFillAfter(true);
            // Flick is turned off before the animation starts, so later touches skip this block
            // until flick is enabled again.
            MOMLUIGallery.setFlickEnabled(this.gallery, false);
            if (MOMLUIGallery.getThumbnailScroll(this.gallery).getVisibility() == View.VISIBLE) {
                MOMLUIGallery.getThumbnailScroll(this.gallery).startAnimation(MOMLUIGallery.getLeftAnimation(this.gallery));
            }
        }
        
        return returnVal;
    }
}
