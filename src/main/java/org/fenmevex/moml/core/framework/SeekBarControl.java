/*
 * Wraps a lazily created seek bar for a control view. The first call that needs the bar creates it
 * with the given name, registers this object as its progress listener, adds it to the parent and
 * makes it unfocusable. runChangeAction looks up the parent's onChange attribute and runs it.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIBaseSeekBar;

public final class SeekBarControl {
    private MOMLUIBaseSeekBar seekBar = null;
    private ControlView parent = null;
    private String barName = "";
    
    public SeekBarControl(ControlView parent, String barName) {
        this.parent = parent;
        this.barName = barName;
    }

    private void attachListener(SeekBarControl control) {
        this.getSeekBar().setProgressChangeListener(control);
    }
    
    /**
     * Every public bar method goes through here, so the bar is created, wired and attached at most
     * once, on first use.
     */
    private MOMLUIBaseSeekBar getSeekBar() {
        if (this.seekBar == null) {
            this.seekBar = new MOMLUIBaseSeekBar(this.parent, this.barName);
            this.attachListener(this);
            this.parent.addView(this.seekBar);
            this.seekBar.setFocusable(false);
        }
        return this.seekBar;
    }
    
    // 액션 호출
    public final void runChangeAction() {
        String action = this.parent.getAttrValue("onChange");
        this.parent.runAction(action);
    }

    public final boolean setMax(int max) {
        return this.getSeekBar().setMax(max);
    }

    public final int getProgress() {
        return this.getSeekBar().getProgress();
    }

    public final boolean setProgress(int progress) {
        return this.getSeekBar().setProgress(progress);
    }

    public final void setColorFilter(int color) {
        this.getSeekBar().setProgressColorFilter(color);
    }
}
