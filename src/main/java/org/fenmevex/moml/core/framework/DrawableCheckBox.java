/*
 * Check box that remembers the drawable last passed to setButtonDrawable; getButtonDrawable
 * returns null until one is set.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;

final class DrawableCheckBox extends CheckBox {
	private Drawable buttonDrawable;

	public final Drawable getButtonDrawable() {
		return buttonDrawable;
	}

	@Override
	public final void setButtonDrawable(Drawable d) {
		super.setButtonDrawable(d);

		buttonDrawable = d;
	}

	public DrawableCheckBox(Context context) {
		super(context, null);
	}
}
