/*
 * Acts as the listener for one playEffect call, holding the parent, the temporary layer and the
 * caller's listener. onStart passes straight through to the caller, while onEnd defers to
 * EndRunnable so the layer is removed before the caller hears about the end.
 */
package org.fenmevex.moml.core.framework;

import android.widget.FrameLayout;

final class EffectSession implements EffectListener {
    FrameLayout parent;
    FrameLayout overlay;
    EffectListener listener;

    public final EffectListener setup(FrameLayout parent, FrameLayout overlay, EffectListener listener) {
        this.parent = parent;
        this.overlay = overlay;
        this.listener = listener;
        return this;
    }

    /**
     * Uses the parent's handler, so the parent must still be attached when the animation ends; the
     * caller's onEnd runs only later, from EndRunnable.
     */
    @Override
    public final void onEnd() {

        //remove the overlay from a posted message instead of inside the animation callback.
        parent.getHandler().postDelayed(new EndRunnable(this), 0);
    }

    @Override
    public final void onStart() {
        if (this.listener != null) {
            this.listener.onStart();
        }
    }
}
