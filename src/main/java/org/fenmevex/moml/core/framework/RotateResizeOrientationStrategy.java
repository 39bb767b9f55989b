/*
 * Adds a rotate animation to the resize strategy. begin() runs the base begin and, if a change is
 * then pending, sets host.animating and starts a decelerating RotateAnimation on the host
 * container. The base finish() waits until that rotation ends, when FinishAfterAnimationListener
 * calls completeFinish().
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;

final class RotateResizeOrientationStrategy extends ResizeOrientationStrategy {
	private OrientationHandler host;

	
	/**
	 * Left empty so the base finish does not run when finish() is called; FinishAfterAnimationListener
	 * runs it later through completeFinish().
	 */
	@Override
	public void finish() {
	}

	// Runs the base class's finish; this class's own finish() does nothing.
	void completeFinish() {
		super.finish();
	}

	private void playRotation(int newOrientation) {
		if (host.pendingChange) { 
			// To change rotation let's do animation.
			int fromDegree = 0;
			int toDegree = 0;

			int xCenter = 0;
			int yCenter = 0;
			host.animating = true;
			// Pivot and angles depend on the pair of orientations. E.g. 0 to 1, with container
			// width 480 and top 40, rotates from -90 to 0 degrees about (240, 200). Pairs not
			// listed rotate from 0 to 90 about (width/2, width/2).
			if((host.orientation == 0) && (newOrientation == 1)) {
				xCenter = host.getContainer().getWidth()/ 2;
				yCenter = host.getContainer().getWidth()/ 2 - host.top;
				fromDegree = -90;
				toDegree = 0;
			}
			else if((host.orientation == 0) && (newOrientation == 3)) {
				xCenter = host.getContainer().getHeight() / 2;
				yCenter = host.getContainer().getHeight() / 2;
				fromDegree = 90;
				toDegree = 0;
			}
			else if((host.orientation == 1) && (newOrientation == 0)) {
				xCenter = (host.getContainer().getHeight() + host.top) / 2;
				yCenter = (host.getContainer().getHeight() - host.top / 2) / 2;
				fromDegree = 90;
				toDegree = 0;
			}
			else if((host.orientation == 3) && (newOrientation == 0)) {
				xCenter = host.getContainer().getWidth() / 2;
				yCenter = host.getContainer().getWidth() / 2;
				fromDegree = -90;
				toDegree = 0;
			}
			else {
				xCenter = host.getContainer().getWidth() / 2;
				yCenter = host.getContainer().getWidth() / 2;
				fromDegree = 0;
				toDegree = 90;
			}
			// Rotate animation
			AnimationSet set = new AnimationSet(true);
			RotateAnimation rAnim = new RotateAnimation( fromDegree, toDegree, xCenter, yCenter );
			
			set.setInterpolator(new DecelerateInterpolator());
			set.addAnimation(rAnim);
			set.setDuration(host.rotateResizeDurationMs);

			// The listener sits on the rotation itself rather than on the set, and the rotation's
			// end is what triggers the base finish.
			rAnim.setAnimationListener(new FinishAfterAnimationListener(this));
			host.getContainer().setAnimation(set);
		}
	}
	
	RotateResizeOrientationStrategy( OrientationHandler host ) {
		super( host, (byte) 0);
		this.host = host;
	}
	
	@Override
	public void begin( int newOrientation ) {
		super.begin( newOrientation );
		
		playRotation( newOrientation );
		
	}

}
