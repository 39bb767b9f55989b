/*
 * Animates an orientation change with a snapshot. begin() captures the host view, rotates the
 * capture to the new orientation and shows it on a black mask layer above a content layer.
 * finish() relayouts the host and, after delay ms, starts a "rotateScreen" transition between
 * those layers. host.pendingChange and host.animating act as states: begin sets pending, finish
 * turns pending into animating, and a timed cleanup clears animating and recycles the snapshot
 * bitmap. A begin that arrives while exactly one flag is set resets instead.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

final class RotateOrientationStrategy implements OrientationStrategy {
	private OrientationHandler host;
	private int delay;
	/**
	 * Kept as text so it can go straight into the transition parameter; always "0", "90", "180" or
	 * "270".
	 */
	String rotationDegrees;
	FrameLayout contentLayer;
	FrameLayout maskLayer;
	ImageView snapshotView;
	
	/**
	 * Clears both flags, hides the mask and detaches the content layer; begin re-attaches the
	 * content layer next time.
	 */
	private void reset() {
		host.pendingChange = false;
		host.animating = false;
		if (maskLayer != null) {
			maskLayer.setVisibility(FrameLayout.INVISIBLE);
			host.getView().removeView(contentLayer);
		}
	}
	RotateOrientationStrategy( OrientationHandler host ) {
		this.host = host;
		delay = 100;
		rotationDegrees = "0";
	}
	
	@Override
	public void begin(int newOrientation ) {
		if((host.animating == false) && (host.pendingChange == false)) {
			host.pendingChange = true;
			int width = host.getView().getWidth();
			int height = host.getView().getHeight();
			
			FrameLayout.LayoutParams newParam = new FrameLayout.LayoutParams((ViewGroup.LayoutParams) host.getView().getLayoutParams());
			newParam.gravity = Gravity.TOP | Gravity.LEFT;
			
			rotationDegrees = "0";
			// Rotation comes from the step between orientations: a difference of 2 either way
			// gives "180", +1 or -3 gives "90", and -1 or +3 gives "270". Anything else, or a
			// negative orientation, gives "0". E.g. 0 to 1 gives "90", 3 to 0 gives "90", and 0 to
			// 3 gives "270".
			if( 0 <= host.orientation && 0 <= newOrientation ) {
				if( Math.abs( host.orientation - newOrientation ) == 2 ) {
					
					rotationDegrees = "180";
				} else if((( newOrientation - host.orientation) == 1) 
						|| (( newOrientation - host.orientation) == -3) 
						){
					rotationDegrees = "90";

				} else if((( newOrientation - host.orientation) == -1) 
						|| (( newOrientation - host.orientation) == 3) 
						) {
					rotationDegrees = "270";
				} else {
					rotationDegrees = "0";
				}
			} 
			
			// For quarter turns the snapshot slot swaps sides: a 480x800 view gives a slot 800
			// wide and 480 high, which the 90 degree matrix below makes the 480x800 capture fit.
			if(rotationDegrees.equals("90") || rotationDegrees.equals("270")) {
				newParam.height = width;
				newParam.width = height;
				
				
			} else {
				newParam.height = height;
				newParam.width = width;
			}
						
			if(rotationDegrees.equals("90")) {
				newParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				
			} else if(rotationDegrees.equals("270")) {
				newParam.gravity = Gravity.BOTTOM | Gravity.LEFT;
				
			}
			
			Bitmap bmp = TransitionManager.captureView( host.getView(), host.getView().getWidth(), host.getView().getHeight());
					
			// Layers are created once and reused; a content layer removed by reset() is added back
			// here.
			if(contentLayer == null) {
				contentLayer = new FrameLayout(host.getView().getContext());
				FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams((ViewGroup.LayoutParams) host.getView().getLayoutParams());
				contentParam.gravity = Gravity.TOP | Gravity.LEFT;
				contentParam.height = FrameLayout.LayoutParams.FILL_PARENT;
				contentParam.width = FrameLayout.LayoutParams.FILL_PARENT;
				host.getView().addView(contentLayer, contentParam);
			} else if(contentLayer.getParent() == null) {
				host.getView().addView(contentLayer);
			}
			
			if(maskLayer == null) {
				maskLayer = new FrameLayout(host.getView().getContext());
				FrameLayout.LayoutParams maskParam = new FrameLayout.LayoutParams((ViewGroup.LayoutParams) host.getView().getLayoutParams());
				maskParam.gravity = Gravity.TOP | Gravity.LEFT;
				maskParam.height = FrameLayout.LayoutParams.FILL_PARENT;
				maskParam.width = FrameLayout.LayoutParams.FILL_PARENT;
				maskLayer.setBackgroundColor(Color.BLACK);
				snapshotView = new ImageView(host.getView().getContext());
				maskLayer.addView(snapshotView, newParam);
				host.getView().addView(maskLayer, maskParam);
			} else {
				// Removing and re-adding the mask makes it the host's last child, which a
				// ViewGroup draws on top by default.
				host.getView().removeView(maskLayer);
				snapshotView.setLayoutParams(newParam);
				host.getView().addView(maskLayer);
				maskLayer.setVisibility(FrameLayout.VISIBLE);
			}
			Matrix matrix = new Matrix();
			if(rotationDegrees.equals("90")) {
				
				matrix.postRotate(-90);
				
			}
			else if(rotationDegrees.equals("270")){
				matrix.postRotate(90);
				
			} else if(rotationDegrees.equals("180")) {
				matrix.postRotate(180);
				
			}
			Bitmap rotated = null;
			
			rotated = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
			
			BitmapDrawable drawable = new BitmapDrawable(rotated);
			snapshotView.setImageDrawable(drawable);
			
		} else if(( host.pendingChange == true) && ( host.animating == false )) {

			reset();
		} else if((host.pendingChange == false) && (host.animating == true)) {
			
			reset();
		}
	}
	
	@Override
	public void finish( ) {
		host.relayout();

		// Runs only when begin() prepared a pending change; the transition waits delay ms (100)
		// after the relayout.
		if ( ( maskLayer != null ) && host.pendingChange  ) {
			host.pendingChange = false;
			host.animating = true;
			
			Handler handler = new Handler(); 
			handler.postDelayed(new Runnable() { 
			     public void run() { 
			    	 host.getView().getRoot().getFrameLayout().setVisibility(FrameLayout.INVISIBLE);
			    	// The transition starts only while the mask still sits in the same parent as
			    	// the root frame layout.
			    	if(maskLayer.getParent() == host.getView().getRoot().getFrameLayout().getParent()) {
			    		// Parameter text is the degrees followed by the duration, e.g.
			    		// "90duration=800".
			    		TransitionManager.startTransition("rotateScreen", String.valueOf(rotationDegrees) + "duration=" + String.valueOf(host.rotateDurationMs), contentLayer, maskLayer, host.getView().getRoot().getFrameLayout(), null);
				    		
			     	} 
			     } 
			}, delay);
			
			
			Handler cleanupHandler = new Handler(); 
			// Cleanup runs once the transition should be over, e.g. 100 + 800 = 900 ms when
			// host.rotateDurationMs is 800. The image is detached before its bitmap is recycled.
			cleanupHandler.postDelayed(new Runnable() { 
			     public void run() { 
			    	 host.animating = false;
		    		 BitmapDrawable drawable = (BitmapDrawable)snapshotView.getDrawable();
		    		 snapshotView.setImageDrawable(null);
		    		 Bitmap bitmap = drawable.getBitmap();
		    		 if(bitmap != null) {
		    			 bitmap.recycle();
		    		 }
			    	 
			     } 
			}, delay + host.rotateDurationMs);
		}
	}
}
