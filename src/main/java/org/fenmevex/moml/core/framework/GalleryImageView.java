/*
 * Image view for a gallery that paints a bitmap background itself, scaled into a rectangle the
 * gallery view computes. Any other background falls back to the default drawing.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGallery;

public final class GalleryImageView extends ImageView {
    private MOMLUIGallery gallery;

    public GalleryImageView(MOMLUIGallery gallery, Context context) {
        super(context);
        this.gallery = gallery;
    }

    @Override
    public final void draw(Canvas canvas) {
        Drawable d = getBackground();
        
        if (d instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
            
            // The whole bitmap is the source. The destination is the rectangle from scaleRect,
            // given the bitmap's size and the view's 0, 0, width, height bounds. A null paint
            // draws with default settings.
            canvas.drawBitmap(bitmap,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                MOMLUIGallery.getGalleryView(this.gallery).scaleRect(bitmap.getWidth(), bitmap.getHeight(), 0, 0, getWidth(), getHeight()),
                null);
        }
        else {
            super.onDraw(canvas);
        }
    }
}
