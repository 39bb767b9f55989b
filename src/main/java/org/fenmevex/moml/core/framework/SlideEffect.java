/*
 * Slides a view in or out along one axis using a TranslateAnimation measured in fractions of the
 * parent's size. The animation accelerates, lasts speed milliseconds, and reports its end to the
 * EffectListener. parseDirection maps "left", "right", "up" and "down" to Direction ordinals and
 * returns LEFT for anything else, including null.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class SlideEffect implements ViewEffect {
	/**
	 * Indexed by Direction ordinal, so this order must match the enum's.
	 */
	private static String[] directionNames = { "left", "right", "up", "down" };

	@Override
	public void play(View view, boolean visible, int speed, int direction, EffectListener callback) {
		Animation animation;
		float startX = 0.0f, endX = 0.0f, startY = 0.0f, endY = 0.0f;

		// Showing starts one parent size away and ends in place: for LEFT, X runs from 1.0, one
		// parent width to the right, down to 0. A direction that matches no branch leaves every
		// value at 0, so the view stays put but the callback still fires.
		if (visible) {
			if (direction == Direction.LEFT.ordinal()) {
				startX = 1.0f;
				endX = 0.0f;
			} else if (direction == Direction.RIGHT.ordinal()) {
				startX = -1.0f;
				endX = 0.0f;
			} else if (direction == Direction.UP.ordinal()) {
				startY = 1.0f;
				endY = 0.0f;
			} else if (direction == Direction.DOWN.ordinal()) {
				startY = -1.0f;
				endY = 0.0f;
			}
			
		} else {
			// Hiding starts in place and ends one parent size away, for example LEFT ends at X =
			// -1.0.
			if (direction == Direction.LEFT.ordinal()) {
				startX = 0.0f;
				endX = -1.0f;
			} else if (direction == Direction.RIGHT.ordinal()) {
				startX = 0.0f;
				endX = 1.0f;
			} else if (direction == Direction.UP.ordinal()) {
				startY = 0.0f;
				endY = -1.0f;
			} else if (direction == Direction.DOWN.ordinal()) {
				startY = 0.0f;
				endY = 1.0f;
			}
		}

		animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, startX, Animation.RELATIVE_TO_PARENT, endX, Animation.RELATIVE_TO_PARENT, startY, Animation.RELATIVE_TO_PARENT, endY);
		animation.setDuration(speed);
	    animation.setInterpolator(new AccelerateInterpolator());
	    animation.setAnimationListener(new AnimationEndListener3(callback));
		view.startAnimation(animation);
	}

	public static int parseDirection(String direction) {
		int result = Direction.LEFT.ordinal();
		if (directionNames[Direction.LEFT.ordinal()].equals(direction)) {
			result = Direction.LEFT.ordinal();
		} else if (directionNames[Direction.RIGHT.ordinal()].equals(direction)) {
			result = Direction.RIGHT.ordinal();
		} else if (directionNames[Direction.UP.ordinal()].equals(direction)) {
			result = Direction.UP.ordinal();
		} else if (directionNames[Direction.DOWN.ordinal()].equals(direction)) {
			result = Direction.DOWN.ordinal();
		}
		return result;
	}
}
