/*
 * An image view that draws two shutter bitmaps as six blades each, all turned by the shared angle.
 * startAnimation opens the blades toward 70 after a 100 ms delay. stopAnimation closes them toward
 * 0 and then runs the given action on the main handler. The animThread, animating, angle and
 * endAction fields are read and written by ShutterAnimationRunnable on its own thread.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

import org.fenmevex.moml.framework.pub.ui.MOMLUICamera;

public final class ShutterAnimationView extends ImageView {
	Thread animThread;
	boolean animating;

	float angle;
	MOMLUICamera camera;
	private Bitmap shutterBitmap1;
	private Bitmap shutterBitmap2;
	
	Runnable endAction;
	private void drawRotatedBitmaps(Canvas canvas, Bitmap bitmap) {
		if(bitmap == null)
			return;
		
		int w = getWidth();
		int h = getHeight();
		// r is the larger side rounded down to even. Each blade is scaled from bitmapW to r and
		// translated so that its (0, bitmapW) corner lands on the view centre.
		int r = 2 * (Math.max(w, h) / 2);
		int bitmapW = bitmap.getWidth();
		
		for(int i=0; i<6; ++i) {
			Matrix matrix = new Matrix();

			int n = 6;
			// Blade i turns 60*i degrees about the corner (0, bitmapW). The angle pivot is where
			// that turn carries the point (bitmapW, 0), computed from bitmapW alone. For i=0 the
			// pivot is (bitmapW, 0).
			matrix.postRotate(360/n * i, 0, bitmapW);
			
			int offsetx = (int) (Math.sqrt(2) * bitmapW * Math.cos((Math.PI*(-360/n * i + 45) / 180)));
			int offsety = (int) (Math.sqrt(2) * bitmapW * Math.sin((Math.PI*(-360/n * i + 45) / 180)));
			matrix.postRotate(angle, offsetx, bitmapW - offsety);
			
			matrix.postScale(r / (float) bitmapW, r / (float) bitmapW);
			
			matrix.postTranslate(w/2, h/2 - r);
			
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}
	
	public ShutterAnimationView(MOMLUICamera camera, Context context) {
		super(context);
		this.camera = camera;

		shutterBitmap1 = camera.getImageResource("org_fenmevex_moml_framework/camera/shutter1.png");
		shutterBitmap2 = camera.getImageResource("org_fenmevex_moml_framework/camera/shutter2.png");
		
		angle = 0.0f;
	}
	
    public final void startAnimation() {
    	animating = true;
    	camera.getMomlContext().mainUIHandler.postDelayed(new ShutterAnimationStartRunnable(this), 100);
        
    }
    
    public final void stopAnimation(Runnable endAction) {
    	// animate back to zero, then post endAction
    	animating = false;
    	this.endAction = endAction;
    	startThread();
    }
    
    final void startThread() {
		// Only one loop runs at a time. A loop that is already running picks up a changed
		// animating flag and reverses direction, so it is not restarted.
		if(animThread == null) {
			animThread = new Thread(new ShutterAnimationRunnable(this));
			animThread.start();
		}    	
    }
    
	@Override
	protected final void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
		
		drawRotatedBitmaps(canvas, shutterBitmap1);
		drawRotatedBitmaps(canvas, shutterBitmap2);
	}
}
