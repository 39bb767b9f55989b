/*
 * A StateListDrawable that reports the constructor's padding rectangle for every state and always
 * returns true from getPadding.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;

final class PaddedStateDrawable extends StateListDrawable {
    private final Rect padding;

    PaddedStateDrawable(Rect padding) {
        this.padding = padding;
    }

    @Override
    public final boolean getPadding(Rect rect) {
        rect.set(this.padding);
        return true;
    }
}
