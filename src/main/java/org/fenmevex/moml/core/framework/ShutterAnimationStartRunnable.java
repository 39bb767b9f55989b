/*
 * Posted by startAnimation with a 100 ms delay, so the shutter loop thread starts on the main
 * handler.
 */
package org.fenmevex.moml.core.framework;

final class ShutterAnimationStartRunnable implements Runnable {
	private ShutterAnimationView view;

	public final void run() {
		view.startThread();		
	}
		
	ShutterAnimationStartRunnable(ShutterAnimationView view) {
		this.view = view;
	}
}
