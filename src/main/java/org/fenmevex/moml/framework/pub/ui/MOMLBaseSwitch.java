package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.SwitchControl;
import org.fenmevex.moml.core.framework.SwitchKnobView;
import org.fenmevex.moml.core.framework.SwitchTouchListener;

/**
 * On/off switch of CHECKBOX style "iOS". The knob view slides a strip (on part, knob, off part)
 * through a window of outImgWidth x imgHeight pixels: at position 0 the off part shows, at the
 * slide distance the on part. The strip is drawn here, because the tree holds no switch images.
 */
public class MOMLBaseSwitch extends FrameLayout {
	/** Size in layout units, scaled by the parent ratio. */
	private static final int WIDTH = 80;
	private static final int HEIGHT = 28;

	public int outImgWidth;
	public int imgHeight;
	private int knobWidth;
	private SwitchKnobView knob;

	public MOMLBaseSwitch(ControlView parent) {
		super(parent.getWindowContext());
		float ratio = Math.min(parent.getParentWidthRatio(), parent.getParentHeightRatio());
		outImgWidth = Math.max(1, (int) (WIDTH * ratio));
		imgHeight = Math.max(1, (int) (HEIGHT * ratio));
		knobWidth = Math.min(imgHeight, outImgWidth);

		knob = new SwitchKnobView(this, getContext(), createStrip());
		addView(knob, new FrameLayout.LayoutParams(outImgWidth, imgHeight));
		setLayoutParams(new FrameLayout.LayoutParams(outImgWidth, imgHeight));
		setOnTouchListener(new SwitchTouchListener(this));
	}

	/**
	 * The strip: the on colour up to the knob's centre, the off colour after it, and the knob.
	 */
	private Bitmap createStrip() {
		int slide = outImgWidth - knobWidth;
		Bitmap strip = Bitmap.createBitmap(outImgWidth + slide, imgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(strip);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float radius = imgHeight / 2f;
		float knobCenter = slide + knobWidth / 2f;

		paint.setColor(Color.rgb(0x4C, 0xD9, 0x64));
		canvas.drawRect(0, 0, knobCenter, imgHeight, paint);
		paint.setColor(Color.rgb(0xE5, 0xE5, 0xE5));
		canvas.drawRect(knobCenter, 0, outImgWidth + slide, imgHeight, paint);

		paint.setColor(Color.WHITE);
		canvas.drawCircle(knobCenter, radius, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(knobCenter, radius, radius - 1, paint);
		return strip;
	}

	/**
	 * The strip shows through a rounded window.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		Path window = new Path();
		window.addRoundRect(new RectF(0, 0, outImgWidth, imgHeight), imgHeight / 2f, imgHeight / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(window);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	public static float getSlideDistance(MOMLBaseSwitch sw) {
		return sw.outImgWidth - sw.knobWidth;
	}

	public static SwitchKnobView getKnob(MOMLBaseSwitch sw) {
		return sw.knob;
	}

	public void setCheckedChangeListener(SwitchControl listener) {
		knob.setListener(listener);
	}

	/**
	 * Moves the knob to the matching end at once, without running the click action.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (knob != null) {
			knob.setChecked(selected);
			knob.setPosition(selected ? getSlideDistance(this) : 0);
			knob.invalidate();
		}
	}

	@Override
	public boolean isSelected() {
		return knob != null ? knob.isChecked() : super.isSelected();
	}
}
