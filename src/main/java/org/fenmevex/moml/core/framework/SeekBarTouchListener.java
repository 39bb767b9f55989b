/*
 * Passes every touch on the attached view to the seek bar's gesture detector and returns true.
 * Returning true consumes the event, so the view's own touch handling does not see it.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIBaseSeekBar;

public final class SeekBarTouchListener implements View.OnTouchListener {
	
	private MOMLUIBaseSeekBar seekBar;
	
	public SeekBarTouchListener(MOMLUIBaseSeekBar seekBar) {
		this.seekBar = seekBar;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		seekBar.gestureDetector.onTouchEvent(motionevent);
		return true;
	}

}
