/*
 * Puts the camera control back to its pre-capture state. It shows the overlay, marks the control
 * not closed and sets state 2. It also drops any snapshot and, if a camera view is still held,
 * removes that view and clears its reference.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUICamera;

public final class CameraResetRunnable implements Runnable {
    private MOMLUICamera camera;

    public CameraResetRunnable(MOMLUICamera camera) {
	this.camera = camera;
    }

    public final void run() {
        MOMLUICamera.getOverlayLayout(camera).setVisibility(View.VISIBLE);
        camera.closed = false;
        camera.setState(2);
        
        MOMLUICamera.clearSnapshot(camera);
        
        if(MOMLUICamera.getCameraView(camera) != null) {
            camera.removeView(MOMLUICamera.getCameraView(camera));
            MOMLUICamera.clearCameraView(camera);
        }
    }   
}
