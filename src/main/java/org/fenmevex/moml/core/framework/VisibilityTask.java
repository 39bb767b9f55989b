/*
 * Effect listener that applies a visibility change around a view effect. setup records the
 * visibility value, the visible attribute string and whether the value is already applied. onStart
 * applies a nonzero value early and hides the view while the effect runs. onEnd applies a value
 * not yet applied, then the visible attribute, and stops ViewEffectEngine tracking the owner.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

final class VisibilityTask implements EffectListener {
    private boolean applied;
    private ControlView owner;
    private String visibleAttr;
    private int value;

    VisibilityTask(ControlView owner) {
        this.owner = owner;
    }

    public final EffectListener setup(int value, String visible, boolean applied) {
        this.value = value;
        this.visibleAttr = visible;
        this.applied = applied;
        return this;
    }

    @Override // org.fenmevex.moml.core.framework.EffectListener
    public final void onEnd() {
        // onStart sets applied for any nonzero value, so the value is written here only for zero,
        // when onStart never ran, or when setup was not given true.
        if (!this.applied) {
            this.owner.setPreVisibility(this.owner, this.value, this.value, this.value);
            this.owner.setAttrValue("visible", this.visibleAttr);
        }
        ControlView.applyVisibleAttr(this.owner, this.visibleAttr);
        ViewEffectEngine.untrack(this.owner);
    }

    @Override // org.fenmevex.moml.core.framework.EffectListener
    public final void onStart() {
        // A nonzero value is applied at the start and the view set to INVISIBLE during the effect.
        if (this.value != 0) {
            this.owner.setVisibility(View.INVISIBLE);
            this.owner.setPreVisibility(this.owner, this.value, this.value, this.value);
            this.owner.setAttrValue("visible", this.visibleAttr);
            this.applied = true;
        }
    }
}
