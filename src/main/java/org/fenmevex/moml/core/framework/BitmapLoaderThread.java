/*
 * Loads one named image off the UI thread, scales it to fit the given width and height, and queues
 * it on the control's GL surface for upload as texture textureIndex. The queued BitmapUploadTask
 * then lowers the control's active-load count and starts the next load. If no bitmap is produced,
 * this thread does both steps itself.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGLControl;

public final class BitmapLoaderThread extends Thread {
    private int textureIndex;
    private int fitWidth;
    private int fitHeight;
    
    public String resourceName;
    MOMLUIGLControl control;
    
    public BitmapLoaderThread(MOMLUIGLControl control, int textureIndex, String resourceName, int width, int height) {
        super();
        this.control = control;
        this.textureIndex = textureIndex;
        this.resourceName = resourceName;
        this.fitWidth = width;
        this.fitHeight = height;
    }

    @Override
    public final void run() {
        Bitmap scaled = null;
        
        try {
            synchronized (this) {
                Bitmap original = this.control.getImageResource(this.resourceName);
                if (original != null) {
                    scaled = MOMLUIGLControl.createFitScaledBitmap(original, this.fitWidth, this.fitHeight);
                }
                
                // A missing image or a failed scale queues nothing, so the count is lowered and
                // the next load started here instead.
                if (scaled == null) {
                    MOMLUIGLControl.setActiveLoadCount(this.control, MOMLUIGLControl.getActiveLoadCount(this.control) - 1);
                    MOMLUIGLControl.triggerNextLoad(this.control);
                    return;
                }
            }
            
            MOMLUIGLControl.getGlSurface(this.control).queueEvent(new BitmapUploadTask(this).prepare(this.textureIndex, scaled, scaled.getWidth(), scaled.getHeight()));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
