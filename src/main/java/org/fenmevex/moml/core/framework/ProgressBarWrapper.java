/*
 * Creates its progress bar lazily. The first call to any getter or setter builds the bar, adds it
 * to the parent view and makes it non-focusable, and every later call reuses that same instance.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIBaseProgressBar;

public final class ProgressBarWrapper {
    private ControlView parent = null;
    private MOMLUIBaseProgressBar progressBar;
    private String barName;

    public ProgressBarWrapper(ControlView parent, String barName) {
        this.parent = parent;
        this.barName = barName;
    }

    /**
     * Even reading getMax or getProgress before any setter creates and attaches the bar.
     */
    private MOMLUIBaseProgressBar ensureBar() {
        if (progressBar == null) {
            progressBar = new MOMLUIBaseProgressBar(parent, barName);
            parent.addView(progressBar);
            progressBar.setFocusable(false);
        }
        return progressBar;
    }

    public final int getMax() {              
        return ensureBar().getMax();
    }
    
    /**
     * Passes through whatever the underlying bar reports; setProgress does the same.
     */
    public final boolean setMax(int max) {
        return ensureBar().setMax(max);
    }
    
    public final int getProgress() {
        return ensureBar().getProgress();
    }

    public final boolean setProgress(int value) {                                                             
        return ensureBar().setProgress(value);
    }
    
    public final void setProgressColor(int color) {
        ensureBar().setProgressColorFilter(color);
    }
}
