/*
 * ColorDrawable for the loading bar's fill that fades with its owner's progress, from faint to
 * fully opaque.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;

final class ProgressBarDrawable extends ColorDrawable {
	
	private LoadingProgressBar owner;
	
	
	
	ProgressBarDrawable(LoadingProgressBar owner, int color) {
		super(color);
		this.owner = owner;
	}



	@Override
	public void draw(Canvas canvas) {
		// Integer alpha: progress 0 gives 40, 50 gives 40 + 107 = 147, and 100 gives 255. It is
		// recomputed on every draw.
		setAlpha(40 + 215 * this.owner.progress / 100);
		super.draw(canvas);
	}
	
}
