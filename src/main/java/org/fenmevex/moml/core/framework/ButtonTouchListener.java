/*
 * Copies each touch on the toggle layout, scales its position by the button-to-layout size ratio
 * and hands it to the inner button.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

final class ButtonTouchListener implements View.OnTouchListener {
	private ImageToggleLayout owner;

	ButtonTouchListener(ImageToggleLayout owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Scaled as in a 200-pixel layout with a 50-pixel button, where a touch at x 100 reaches
		// the button at 25. Returning true consumes the event.
		MotionEvent e = MotionEvent.obtain(event);
		float fw = owner.button.getWidth() * 1.0f / owner.getWidth();
		float fh = owner.button.getHeight() * 1.0f / owner.getHeight();
		e.setLocation(fw * event.getX(), fh * event.getY());
		owner.button.dispatchTouchEvent(e);
		return true;
	}
}
