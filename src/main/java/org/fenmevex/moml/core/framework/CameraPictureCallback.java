/*
 * Turns a taken picture into the camera control's snapshot. It stores the raw bytes on the control
 * and decodes a downsampled bitmap. A front-camera shot is mirrored, then the bitmap is rotated to
 * the display rotation and scaled to the control's size before it is shown. Afterwards the live
 * camera view is removed and its reference cleared, and the control is asked to save the picture.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

import org.fenmevex.moml.framework.pub.ui.MOMLUICamera;

public final class CameraPictureCallback implements Camera.PictureCallback {
    private MOMLUICamera camera;
	
	public CameraPictureCallback(MOMLUICamera camera) {
	    this.camera = camera;
	}
	
    public final void onPictureTaken(byte[] data, Camera cameraView) {
        
        MOMLUICamera.setPictureData(camera, data);

        MOMLUICamera.clearSnapshot(camera);
        
        Camera.Size picSize = cameraView.getParameters().getPictureSize();
        int w = camera.getWidth();
        int h = camera.getHeight();
        // Integer division gives the sample factor. For example, a 3264x2448 picture for an
        // 800x600 control gives 4 and 4, so inSampleSize is 4. A picture smaller than the control
        // gives 0, which BitmapFactory treats like 1.
        int scaleW = picSize.width / w;
        int scaleH = picSize.height / h;
        int scale = Math.min(scaleW, scaleH);
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
        
        Matrix transMat = new Matrix();
        
        // rotate and flip
        Matrix flipMatrix = new Matrix();
        // This row-major 3x3 matrix has -1 as its x scale, so it is a horizontal mirror about x=0.
        // It is applied before the rotation.
        float[] flip = new float[] { -1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f };
        flipMatrix.setValues(flip);
        int rotate = MOMLUICamera.getCameraView(camera).getDisplayRotation();
        MOMLUICamera.setRotation(camera, rotate);
        boolean isFrontCamera = MOMLUICamera.getCameraView(camera).isFrontCamera();
        MOMLUICamera.setFlipped(camera, isFrontCamera);
        if(isFrontCamera) {
            transMat.postConcat(flipMatrix);
        }
        transMat.postRotate(rotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        
        // scale to the view size, swapping sides for a quarter turn
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        // On a 90 degree turn the output's sides swap, so the scale divides by the swapped sides.
        // For example, an 816x612 bitmap turned 90 is scaled by controlWidth/612 and
        // controlHeight/816.
        int rot = rotate % 180;
        int tempW = w;
        int tempH = h; 
        if(rot == 90)
        {
        	tempW = h;
        	tempH = w;
        }
        transMat.postScale(((float)camera.getWidth()) / tempW, ((float)camera.getHeight()) / tempH);
        
        Bitmap rotatedImg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transMat, true);
        		
        MOMLUICamera.showBitmap(camera, rotatedImg);
        bitmap.recycle();
        
        // The live preview view is detached and its reference cleared before saving, so only the
        // shown snapshot remains in the control.
        camera.removeView(MOMLUICamera.getCameraView(camera));
        MOMLUICamera.clearCameraView(camera);

        camera.savePicture();

    }
}
