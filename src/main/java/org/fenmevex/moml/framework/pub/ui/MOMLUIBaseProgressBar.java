package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.widget.FrameLayout;

import org.fenmevex.moml.core.framework.ControlView;

/**
 * Bar of PROGRESSBAR, drawn for style "iOS" (thin rounded bar) or "android" (flat bar filling the
 * control), and the value that it and SLIDER's MOMLUIBaseSeekBar keep. setMax and setProgress
 * return false for a value they reject.
 */
public class MOMLUIBaseProgressBar extends FrameLayout {
	protected boolean iOS;
	protected int max = 100;
	protected int progress = 0;
	protected float ratio;
	protected Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MOMLUIBaseProgressBar(ControlView parent, String style) {
		super(parent.getWindowContext());
		iOS = "iOS".equals(style);
		ratio = Math.min(parent.getParentWidthRatio(), parent.getParentHeightRatio());
		setWillNotDraw(false);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The android track is translucent, so a background colour given by defaultImg shows through.
		trackPaint.setColor(iOS ? Color.rgb(0xB8, 0xB8, 0xB8) : Color.argb(0x40, 0x80, 0x80, 0x80));
		progressPaint.setColor(iOS ? Color.rgb(0x00, 0x7A, 0xFF) : Color.rgb(0x33, 0xB5, 0xE5));
	}

	public int getMax() {
		return max;
	}

	/**
	 * A maximum below 1 is rejected. A larger progress is lowered to the new maximum.
	 */
	public boolean setMax(int max) {
		if (max < 1) {
			return false;
		}
		this.max = max;
		progress = Math.min(progress, max);
		invalidate();
		return true;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * A value outside 0..max is rejected.
	 */
	public boolean setProgress(int progress) {
		if (progress < 0 || progress > max) {
			return false;
		}
		this.progress = progress;
		invalidate();
		return true;
	}

	public void setProgressColorFilter(int color) {
		progressPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float top = 0;
		float bottom = getHeight();
		float radius = 0;
		if (iOS) {
			float half = Math.min(getHeight() / 2f, Math.max(1, 4.5f * ratio));
			top = getHeight() / 2f - half;
			bottom = getHeight() / 2f + half;
			radius = half;
		}
		float x = getWidth() * (float) progress / max;
		canvas.drawRoundRect(new RectF(0, top, getWidth(), bottom), radius, radius, trackPaint);
		canvas.drawRoundRect(new RectF(0, top, x, bottom), radius, radius, progressPaint);
	}
}
