package org.fenmevex.moml.framework.pub.ui;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.fenmevex.moml.core.framework.ControlView;

/**
 * Shrinks the text of a control's text view until it fits the view. Only a control whose width
 * and height are both fixed is fitted; an "auto" size grows with its text instead. The size set
 * by the control is the upper bound, so the text never grows past it.
 */
public class FontFitViewProcessor {
	private static final float MIN_TEXT_SIZE = 6;

	private ControlView owner;
	/** The size the control asked for. */
	private float requestedSize = -1;
	/** The size this processor set last; any other size was set by the control. */
	private float fittedSize = -1;

	public FontFitViewProcessor(ControlView owner) {
		this.owner = owner;
	}

	/**
	 * Fits only when both sides are bounded.
	 */
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
				&& MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			fit(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		}
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		fit(w, h);
	}

	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		if (owner.ctrlView != null) {
			fit(owner.ctrlView.getWidth(), owner.ctrlView.getHeight());
		}
	}

	/**
	 * Reads the control's text view through the field, so a call made while it is being created
	 * does not create another.
	 */
	private void fit(int width, int height) {
		if (!(owner.ctrlView instanceof TextView) || owner.getAutoSizeMode() != 0) {
			return;
		}
		TextView view = (TextView) owner.ctrlView;
		float current = view.getTextSize();
		if (current != fittedSize) {
			requestedSize = current;
		}
		int textWidth = width - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
		int textHeight = height - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
		if (textWidth <= 0 || textHeight <= 0) {
			return;
		}
		CharSequence text = view.getText();
		TextPaint paint = new TextPaint(view.getPaint());
		float size = requestedSize;
		while (size > MIN_TEXT_SIZE && !fits(text, paint, size, textWidth, textHeight)) {
			size -= 1;
		}
		size = Math.max(size, Math.min(MIN_TEXT_SIZE, requestedSize));
		fittedSize = size;
		if (size != current) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	/**
	 * The text fits when its wrapped lines fit the height and no single word is wider than the
	 * width.
	 */
	private static boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
		paint.setTextSize(size);
		String[] words = text.toString().split("\\s+");
		for (int i = 0; i < words.length; i++) {
			if (paint.measureText(words[i]) > width) {
				return false;
			}
		}
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		return layout.getHeight() <= height;
	}
}
