/*
 * Control item for a toggle, made of an image button and a label. Most methods pass straight
 * through to an ImageToggleLayout that the constructor builds and adds to the host. A click on
 * that layout flips the selection and runs the host's onClick action through ToggleClickListener.
 * centerLayout and reset do nothing here.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ToggleComponent implements ControlItem {
	ControlView host;
	ImageToggleLayout view;

	public ToggleComponent(ControlView host) {
		super();
		this.host = host;

		createView();
	}

	/**
	 * The layout fills the host, is not focusable and has the click listener that flips the
	 * selection.
	 */
	private void createView() {
		view = new ImageToggleLayout(this, host.getWindowContext());
		view.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		host.addView(view);
		view.setFocusable(false);

		view.setOnClickListener(new ToggleClickListener(this));
	}

	@Override
	public final float getImageSize(int autoProperty) {
		return view.measureAutoSize(autoProperty);
	}

	@Override
	public final Drawable filterDrawable(String intactUrl, Drawable drawable) {
		return view.renderImage(intactUrl, drawable);
	}

	@Override
	public final TextView getLabel() {
		return view.getTextView();
	}

	@Override
	public final void setTextSize(String fontSize) {
		view.setTextSize(fontSize);
	}

	@Override
	public final void setSelected(boolean checked) {
		view.setSelected(checked);
	}

	@Override
	public final void centerLayout() {

	}

	/**
	 * The hint becomes the label's text, shown in black; null leaves it unchanged.
	 */
	@Override
	public final void setHint(String hint) {
		view.setText(hint);
	}

	@Override
	public final boolean isSelected() {
		return view.isSelected();
	}

	@Override
	public final void reset() {

	}

	/**
	 * Returns the inner button, not the whole layout that holds the button and label.
	 */
	@Override
	public final View getView() {
		return view.getButton();
	}
}
