package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.SeekBarControl;
import org.fenmevex.moml.core.framework.SeekBarTouchListener;

/**
 * Slider of SLIDER: the progress bar's value and track, drawn for style "iOS" (thin rounded
 * track, white knob) or "android" (flat track, coloured knob). A drag or tap moves the value to
 * the touched point and runs the listener's change action.
 */
public class MOMLUIBaseSeekBar extends MOMLUIBaseProgressBar {
	public GestureDetector gestureDetector;

	private SeekBarControl listener;
	private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MOMLUIBaseSeekBar(ControlView parent, String style) {
		super(parent, style);
		if (!iOS) {
			trackPaint.setColor(Color.rgb(0x80, 0x80, 0x80));
		}
		thumbPaint.setColor(iOS ? Color.WHITE : Color.rgb(0x33, 0xB5, 0xE5));

		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				moveTo(e.getX());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				moveTo(e2.getX());
				return true;
			}
		});
		setOnTouchListener(new SeekBarTouchListener(this));
	}

	private float thumbRadius() {
		return Math.max(1, Math.min(getHeight() / 2f, 12 * ratio));
	}

	private void moveTo(float x) {
		float r = thumbRadius();
		float length = getWidth() - 2 * r;
		if (length <= 0) {
			return;
		}
		int value = Math.round((x - r) / length * max);
		value = Math.max(0, Math.min(max, value));
		if (value != progress) {
			progress = value;
			((ControlView) getParent()).setAttrValue("progress", String.valueOf(value));
			invalidate();
			if (listener != null) {
				listener.runChangeAction();
			}
		}
	}

	public void setProgressChangeListener(SeekBarControl listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = thumbRadius();
		float cy = getHeight() / 2f;
		float half = Math.max(1, (iOS ? 2 : 1.5f) * ratio);
		float start = r;
		float end = getWidth() - r;
		float x = start + (end - start) * progress / max;

		canvas.drawRoundRect(new RectF(start, cy - half, end, cy + half), half, half, trackPaint);
		canvas.drawRoundRect(new RectF(start, cy - half, x, cy + half), half, half, progressPaint);
		canvas.drawCircle(x, cy, iOS ? r - 1 : r * 0.75f, thumbPaint);
		if (iOS) {
			Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
			outline.setStyle(Paint.Style.STROKE);
			outline.setColor(Color.LTGRAY);
			canvas.drawCircle(x, cy, r - 1, outline);
		}
	}
}
