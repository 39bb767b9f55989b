/*
 * Runnable that asks the GL control behind an upload task's loader to render again.
 */
package org.fenmevex.moml.core.framework;

final class RenderRequestTask implements Runnable {
    private BitmapUploadTask uploadTask;
    
    RenderRequestTask(BitmapUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }
    
    public final void run() {
        this.uploadTask.loader.control.requestRender();
    }
}
