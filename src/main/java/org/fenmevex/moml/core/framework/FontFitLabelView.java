/*
 * TextView for a label control. It creates a font-fit processor, attaches it to the label in its
 * constructor, and forwards measure, size-change and text-change callbacks to it.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.widget.TextView;

import org.fenmevex.moml.framework.pub.ui.FontFitViewProcessor;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;

public final class FontFitLabelView extends TextView {
    private MOMLUILabel label;

    public FontFitLabelView(MOMLUILabel label, Context context) {
        super(context);
        this.label = label;
        // TextView's constructor already reports its initial empty text, before label is set, so
        // onTextChanged checks label too.
        this.label.setFontFit(new FontFitViewProcessor(this.label));
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the normal measure, so the processor sees the measured size; it is skipped if
        // the label's font-fit has been cleared.
        if (this.label.getFontFit() != null) {
            this.label.getFontFit().onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super.onSizeChanged is not called, so size changes reach only the font-fit processor.
        if (this.label.getFontFit() != null) {
            this.label.getFontFit().onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (this.label != null && this.label.getFontFit() != null) {
            this.label.getFontFit().onTextChanged(text, start, lengthBefore, lengthAfter);
        }
    }
}
