/*
 * A button that installs a FontFitViewProcessor on its owning control. It then forwards its
 * measure, size-change and text-change events to whatever processor that control currently holds.
 * Each forward is skipped while the control has no processor, so replacing or clearing it through
 * setFontFit changes the behaviour without touching this class.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.widget.Button;

import org.fenmevex.moml.framework.pub.ui.FontFitViewProcessor;
import org.fenmevex.moml.framework.pub.ui.MOMLUIButton;

public final class FontFitButton extends Button {
	
	private MOMLUIButton button;

	public FontFitButton(MOMLUIButton button, Context context) {
		super(context);
		this.button = button;
		// TextView's constructor already reports its initial empty text, before button is set, so
		// onTextChanged checks button too.
		button.setFontFit(new FontFitViewProcessor(button));
	}
	
	@Override
	public final void onMeasure(int parentWidth, int parentHeight) {
		// The standard measure runs first, so the processor runs after the button already has a
		// measured size and may adjust from there.
		super.onMeasure(parentWidth, parentHeight);
		if(button.getFontFit() != null) {
			button.getFontFit().onMeasure(parentWidth, parentHeight);
		}
	}

	@Override
	public final void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
		if(button.getFontFit() != null) {
			button.getFontFit().onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		}
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int index, int oldLength, int currentLength) {
		if(button != null && button.getFontFit() != null) {
			button.getFontFit().onTextChanged(charSequence, index, oldLength, currentLength);
		}
	}

}
