/*
 * Ends a snapshot transition: hides the source view and the snapshot container, shows the
 * destination, frees both snapshot bitmaps, and notifies the optional callback. It then clears
 * both views in TransitionManager, removing their marks and running their removal callbacks, and
 * finally detaches the container from its parent.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

final class TransitionCleanup implements Runnable {
    private TransitionAnimationListener listener;

    TransitionCleanup(TransitionAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.fromView.setVisibility(View.INVISIBLE);
        this.listener.container.setVisibility(View.INVISIBLE);
        this.listener.toView.setVisibility(View.VISIBLE);
        // Each ImageView is emptied before its bitmap is recycled, so it no longer refers to a
        // recycled bitmap; the cast relies on the images having been set with setImageBitmap.
        BitmapDrawable fromDrawable = (BitmapDrawable) this.listener.fromImage.getDrawable();
        this.listener.fromImage.setImageDrawable(null);
        Bitmap fromBitmap = fromDrawable.getBitmap();
        if (fromBitmap != null) {
            fromBitmap.recycle();
        }
        BitmapDrawable toDrawable = (BitmapDrawable) this.listener.toImage.getDrawable();
        this.listener.toImage.setImageDrawable(null);
        Bitmap toBitmap = toDrawable.getBitmap();
        if (toBitmap != null) {
            toBitmap.recycle();
        }
        if (this.listener.callback != null) {
            this.listener.callback.onTransitionEnd();
        }
        TransitionManager.clearView(this.listener.fromView);
        TransitionManager.clearView(this.listener.toView);
        ((ViewGroup) this.listener.container.getParent()).removeView(this.listener.container);
    }
}
