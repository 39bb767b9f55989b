/*
 * When the preview style is "thumbnail", toggles the gallery's thumbnail strip; otherwise the
 * click goes to the gallery. The hide and show animations are built lazily, once each, and stored
 * on the gallery. Both report to the gallery's animation listener when they end. The flick flag
 * records the intended state: it turns on when the strip is shown and off when it is hidden.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGallery;

public final class GalleryToggleClickListener implements View.OnClickListener {
    private MOMLUIGallery gallery;
    
    public GalleryToggleClickListener(MOMLUIGallery gallery) {
        this.gallery = gallery;
    }

    public final void onClick(View v) {
        if (MOMLUIGallery.getPreviewStyle(this.gallery).equals("thumbnail")) {
            TranslateAnimation t = null;
            AlphaAnimation a = null;
            
            // Hide animation: slides the strip 100 pixels down while fading from opaque to
            // transparent over 300 ms, with circ ease-in.
            if (MOMLUIGallery.getLeftAnimation(this.gallery) == null) {
                MOMLUIGallery.setLeftAnimation(this.gallery, new AnimationSet(true));
                t = new TranslateAnimation(0, 0, 0, 100);
                a = new AlphaAnimation(1, 0);
                t.setDuration(300L);
                a.setDuration(300L);
                MOMLUIGallery.getLeftAnimation(this.gallery).setAnimationListener(MOMLUIGallery.getAnimationListener(this.gallery));
                MOMLUIGallery.getLeftAnimation(this.gallery).addAnimation(t);
                MOMLUIGallery.getLeftAnimation(this.gallery).addAnimation(a);
                MOMLUIGallery.getLeftAnimation(this.gallery).setInterpolator(InterpolatorFactory.getInstance().circEaseIn);
            }
            
            // Show animation: the reverse, rising from 100 pixels below into place while fading in
            // over 300 ms, with circ ease-out.
            if (MOMLUIGallery.getRightAnimation(this.gallery) == null) {
                MOMLUIGallery.setRightAnimation(this.gallery, new AnimationSet(true));
                t = new TranslateAnimation(0, 0, 100, 0);
                a = new AlphaAnimation(0, 1);
                t.setDuration(300L);
                a.setDuration(300L);
                MOMLUIGallery.getRightAnimation(this.gallery).setAnimationListener(MOMLUIGallery.getAnimationListener(this.gallery));
                MOMLUIGallery.getRightAnimation(this.gallery).addAnimation(t);
                MOMLUIGallery.getRightAnimation(this.gallery).addAnimation(a);
                MOMLUIGallery.getRightAnimation(this.gallery).setInterpolator(InterpolatorFactory.getInstance().circEaseOut);
            }
            
            // Fill-after keeps each animation's last frame applied, so a hidden strip stays faded
            // and moved until its visibility is changed.
            MOMLUIGallery.getRightAnimation(this.gallery).setFillAfter(true);
            MOMLUIGallery.getLeftAnimation(this.gallery).setFillAfter(true);
            // The strip is shown only when flick is off and the strip is INVISIBLE. Every other
            // case, including a VISIBLE, GONE or missing strip, takes the hide path.
            if (MOMLUIGallery.isFlickEnabled(this.gallery) == false && MOMLUIGallery.getThumbnailScroll(this.gallery) != null && MOMLUIGallery.getThumbnailScroll(this.gallery).getVisibility() == View.INVISIBLE) {
                MOMLUIGallery.setFlickEnabled(this.gallery, true);
                if (MOMLUIGallery.getThumbnailScroll(this.gallery) != null) {
                    MOMLUIGallery.getThumbnailScroll(this.gallery).startAnimation(MOMLUIGallery.getRightAnimation(this.gallery));
                }
            }
            else {
                MOMLUIGallery.setFlickEnabled(this.gallery, false);
                if (MOMLUIGallery.getThumbnailScroll(this.gallery) != null) {
                    MOMLUIGallery.getThumbnailScroll(this.gallery).startAnimation(MOMLUIGallery.getLeftAnimation(this.gallery));
                }
            }
        }
        else {
            this.gallery.onClick(v);
        }
    }
}
