/*
 * Touch listener that returns true for every event, so the view consumes all touches.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {

	public final boolean onTouch(View view, MotionEvent motion) {
		return true;
	}
}
