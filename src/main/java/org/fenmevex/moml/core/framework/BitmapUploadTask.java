/*
 * Runs on the GL thread to upload one prepared bitmap as a texture. It then lowers the owning
 * control's active-load count, posts a render request to the main UI handler and starts the next
 * queued load.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGLControl;

final class BitmapUploadTask implements Runnable {
    private int textureIndex;
    private Bitmap bitmap;
    private int width;
    private int height;
    
    BitmapLoaderThread loader;
    
    BitmapUploadTask(BitmapLoaderThread loader) {
        this.loader = loader;
    }
    
    /**
     * Must be called before the task is queued; it returns this so that building and filling the
     * task fit in one expression.
     */
    public final Runnable prepare(int textureIndex, Bitmap bitmap, int width, int height) {
        this.textureIndex = textureIndex;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        return this;
    }
    
    public final void run() {
        MOMLUIGLControl.getRenderer(this.loader.control).loadTexture(this.textureIndex, this.bitmap, this.width, this.height);
        MOMLUIGLControl.setActiveLoadCount(this.loader.control, MOMLUIGLControl.getActiveLoadCount(this.loader.control) - 1);
        this.loader.control.getMomlContext().mainUIHandler.post(new RenderRequestTask(this));
        MOMLUIGLControl.triggerNextLoad(this.loader.control);
    }
}
