/*
 * Points the TextStyler base at the checkbox's toggle label. Whatever the base does through
 * getTextView() lands on that label, which is looked up anew on each call.
 */
package org.fenmevex.moml.core.framework;

import android.widget.TextView;

import org.fenmevex.moml.framework.pub.ui.MOMLUICheckbox;

public final class CheckboxTextViewProxy extends TextStyler {
	
	private MOMLUICheckbox checkbox;

	public CheckboxTextViewProxy(MOMLUICheckbox checkbox, ControlView controlView) {
		super(controlView);
		this.checkbox = checkbox;
	}

	@Override
	public final TextView getTextView() {
		return this.checkbox.getToggle().getLabel();
	}
	
}
