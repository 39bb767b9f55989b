/*
 * Control item backed by a check box that is created on first use and added to the host view.
 * Every method reaches the box through getCheckBox, so whichever one is called first creates it. A
 * click runs the host's onClick action, and the box's size, text, checked state and padding are
 * set from the host's attributes.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fenmevex.moml.framework.util.MOMLMisc;

public final class CheckBoxComponent implements ControlItem {
	ControlView host;
	private DrawableCheckBox checkBox = null;
	private CompoundButton.OnCheckedChangeListener checkedListener;

	public CheckBoxComponent(ControlView host) {
		super();

		checkedListener = new NoOpCheckedListener();

		this.host = host;
		new Handler();
	}

	/**
	 * Builds the box only once, filling the host, not focusable and wired to the click listener;
	 * later calls return the same instance.
	 */
	private DrawableCheckBox getCheckBox() {
		if (checkBox == null) {
			checkBox = new DrawableCheckBox(host.getWindowContext());
			checkBox.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			host.addView(checkBox);
			checkBox.setFocusable(false);
			checkBox.setOnClickListener(new CheckBoxClickListener(this));
		}
		return checkBox;
	}

	private CompoundButton getButton() {
		return getCheckBox();
	}

	/**
	 * autoProperty 2 asks for width and 3 for height; any other value gives 0.
	 */
	@Override
	public final float getImageSize(int autoProperty) {
		float retNum = 0.0f;

		CheckBox cb = getCheckBox();
		if (cb != null) {
			if (autoProperty == 2) {
				// Measuring with zero specs lets the box take its natural size, which is then
				// divided by the parent ratio: 60 pixels at a ratio of 1.5 gives 40.
				cb.measure(0, 0);
				retNum = (1.0f / host.getParentWidthRatio()) * cb.getMeasuredWidth();

			} else if (autoProperty == 3) {
				cb.measure(0, 0);
				retNum = (1.0f / host.getParentHeightRatio()) * cb.getMeasuredHeight();
			}
		}

		return retNum;
	}

	/**
	 * Draws the drawable into a square bitmap whose side is the host's layout height, so that
	 * height must be positive, since createBitmap rejects a size of zero or less.
	 */
	@Override
	public final Drawable filterDrawable(String intactUrl, Drawable drawable) {
		final ViewGroup.LayoutParams p = host.getLayoutParams();
		final Bitmap b = Bitmap.createBitmap(p.height, p.height, Bitmap.Config.ARGB_8888);
		final Canvas c = new Canvas(b);

		drawable.setBounds(0, 0, p.height, p.height);
		drawable.draw(c);

		return new BitmapDrawable(b);
	}

	@Override
	public final TextView getLabel() {
		return (TextView) getCheckBox();
	}

	@Override
	public final void setTextSize(String fontSize) {
		if (fontSize != null) {

			float size = ActionHistoryManager.getSizeRatio(fontSize, host);
			// -1 from getSizeRatio means the text gave no usable size, so the current size is
			// kept.
			if (size != -1) {
				getCheckBox().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
		}
	}

	@Override
	public final void setSelected(boolean checked) {
		getCheckBox().setChecked(checked);
	}

	/**
	 * Copies the current layout params and adds center gravity, so the size stays the same and
	 * only the placement changes.
	 */
	@Override
	public final void centerLayout() {
		getCheckBox().setFocusable(false);
		final FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(getCheckBox().getLayoutParams());
		p.gravity = Gravity.CENTER;
		getCheckBox().setOnCheckedChangeListener(checkedListener);
		getCheckBox().setLayoutParams(p);
	}

	@Override
	public final void setHint(String hint) {
		if (hint != null) {
			// Sets the label and makes the text black.
			getCheckBox().setText(hint);
			getCheckBox().setTextColor(Color.parseColor("#000000"));
		}
	}

	@Override
	public final boolean isSelected() {
		return getCheckBox().isChecked();
	}

	/**
	 * Sets a left padding only when a button drawable was set, defaultImg is not empty and the
	 * padding attribute is auto.
	 */
	@Override
	public final void reset() {

		final String defaultImg = host.getAttrValue("defaultImg");

		Drawable d = getCheckBox().getButtonDrawable();
		if (d != null) {
			if (MOMLMisc.isNotEmpty(defaultImg)) {
				if (host.getAttrValue("padding").equals("auto")) {
					// The padding is the image width plus a quarter of the text size, so a
					// 32-pixel image with 24-pixel text gives 38.
					getCheckBox().setPadding((int) (d.getIntrinsicWidth() + getCheckBox().getTextSize() / 4), 0, 0, 0);
				}
			}
		}
	}

	/**
	 * The view handed out is the check box itself, which is the same object getButton returns.
	 */
	@Override
	public final View getView() {
		return getButton();
	}
}
