/*
 * Background loop that requests a redraw and then steps the view's angle by 2 every 20 ms. It
 * moves toward 70 while animating is set and toward 0 otherwise. Once it stops at 0 it posts
 * endAction to the main handler. In every case it clears animThread so a later loop can start.
 */
package org.fenmevex.moml.core.framework;

final class ShutterAnimationRunnable implements Runnable {
	private ShutterAnimationView view;
	
	public final void run() {
		while(true) {
			// 갱신 요청
			view.postInvalidate();
			if(view.animating) {
				if(view.angle < 70.0f){
					view.angle += 2.0f;
				} else {
					break;
				}
			} else {
				if(view.angle > 0.0f) {
					view.angle -= 2.0f;
				} else {
					break;
				}
			}
			
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// The exact float compare works because steps of 2.0 from 0 stay whole numbers.
		if(view.angle == 0.0f) 
			view.camera.getMomlContext().mainUIHandler.post(view.endAction);
		
		view.animThread = null;
	}
	
	ShutterAnimationRunnable(ShutterAnimationView view) {
		this.view = view;
	}
	
}
