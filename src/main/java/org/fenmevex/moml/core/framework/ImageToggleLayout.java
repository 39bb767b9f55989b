/*
 * Horizontal row of a button that shows the toggle image and a text label. A touch anywhere on the
 * row is scaled and passed to the button so that it shows the pressed state, and a button click is
 * passed back as a click on the row. The selected flag chooses which stored images form the
 * button's background, and the background is rebuilt whenever the flag or an image changes.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;


final class ImageToggleLayout extends LinearLayout {
	/**
	 * Drawables stored by renderImage under their url key.
	 */
	private HashMap images;
	private ToggleComponent owner;

	public ImageToggleLayout(ToggleComponent owner, Context context) {
		super(context, null);
		this.owner = owner;

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		images = new HashMap();

		button = new Button(context);
		button.setOnClickListener(new ButtonClickForwarder(this));

		label = new TextView(context);

		setOnTouchListener(new ButtonTouchListener(this));

		button.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		label.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		addView(button);
		addView(label);
	}

	/**
	 * Uses the checked pair of images when selected and the default pair otherwise. Only entries
	 * under the keys checkedImg, pressedCheckedImg, defaultImg and pressedImg are read here.
	 */
	private void updateBackground() {
		Drawable normalImg = null;
		Drawable pressedImg = null;
		if (selected) {
			normalImg = (Drawable) images.get("checkedImg");
			pressedImg = (Drawable) images.get("pressedCheckedImg");

		} else {

			normalImg = (Drawable) images.get("defaultImg");
			pressedImg = (Drawable) images.get("pressedImg");
		}

		// Without a pressed image, a bitmap normal image gets a color-filtered copy at the same
		// density as its pressed state. A normal image of any other type keeps no pressed image.
		if (normalImg != null && pressedImg == null) {
			if (normalImg instanceof BitmapDrawable) {
				BitmapDrawable drawable = (BitmapDrawable) normalImg;
				BitmapDrawable bd = new BitmapDrawable(drawable.getBitmap());
				bd.setTargetDensity(drawable.getBitmap().getDensity());
				// darkened copy for the pressed state
				bd.setColorFilter(new LightingColorFilter(-3355444, 1));

				pressedImg = new DrawableWrapper(bd);
			}

		}

		final StateListDrawable sld = StateDrawables.createFocusDrawable(normalImg, pressedImg);
		button.setBackgroundDrawable(sld);
	}

	/**
	 * For any autoProperty other than 2 or 3, the host's auto size is only rescaled.
	 */
	public final float measureAutoSize(int autoProperty) {
		float retNum = owner.host.getMOMLAutoSize(this, autoProperty);
		int padding = (int) label.getTextSize();

		if (autoProperty == 2) {
			// Width 2 adds the button width to a quarter of the text size plus the row's measured
			// width; a button width of 0 is taken as the measured height. Example: height 40, text
			// 20 and row width 100 give 145.
			int width = owner.host.getMomlUpdateLayoutValues()[3];

			measure(0, 0);
			if (width == 0) {
				retNum = getMeasuredHeight();
			} else {
				retNum = width;
			}
			retNum = retNum + (padding / 4 + getMeasuredWidth());

		} else if (autoProperty == 3) {
			measure(0, 0);
			retNum = getMeasuredHeight();
		}
		// Both branches divide by the parent height ratio.
		retNum = (1.0f / owner.host.getParentHeightRatio()) * retNum;
		return retNum;
	}

	/**
	 * Draws the drawable as a square whose side is the host's layout height, stores it under
	 * intactUrl and rebuilds the background. The height must be positive for createBitmap.
	 */
	public final Drawable renderImage(String intactUrl, Drawable drawable) {
		final ViewGroup.LayoutParams p = owner.host.getLayoutParams();
		final Bitmap b = Bitmap.createBitmap(p.height, p.height, Bitmap.Config.ARGB_8888);
		final Canvas c = new Canvas(b);

		drawable.setBounds(0, 0, p.height, p.height);
		drawable.draw(c);

		BitmapDrawable bd = new BitmapDrawable(b);
		bd.setTargetDensity(b.getDensity());
		images.put(intactUrl, bd);
		updateBackground();

		return bd;
	}

	public final TextView getTextView() {
		return label;
	}

	public final void setTextSize(String text) {
		if (text != null) {
			float size = ActionHistoryManager.getSizeRatio(text, owner.host);
			if (size != -1) {
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				final LayoutParams p = new LayoutParams(label.getLayoutParams());
				// The left margin of a quarter of the text size matches the gap counted in
				// measureAutoSize.
				p.leftMargin = (int)(label.getTextSize() / 4);
				label.setLayoutParams(p);
			}
		}
	}

	public final Button getButton() {
		return button;
	}

	public final void setText(String text) {
		if (text != null) {
			label.setText(text);
			label.setTextColor(Color.parseColor("#000000"));
		}
	}

	/**
	 * Toggle state flipped by ToggleClickListener; it chooses the background pair in
	 * updateBackground.
	 */
	boolean selected = false;

	@Override
	public final boolean isSelected() {
		return selected;
	}

	/**
	 * Does not call super, so View's own selected state is left as it is; the call only stores the
	 * flag and redraws the background.
	 */
	@Override
	public final void setSelected(boolean x) {
		selected = x;
		updateBackground();
	}

	private TextView label;

	/**
	 * Inner button, read by ButtonTouchListener to forward scaled touches.
	 */
	Button button;
}
