/*
 * Carries one frame's name, drawable and tag to a frame animation and applies them when run, so an
 * update can be prepared and then handed on as a Runnable.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameAnimation;

public final class FrameUpdateTask implements Runnable {
    private String frameName;
    private Drawable frameDrawable;
    private String frameTag;
    private MOMLUIFrameAnimation animation;
    
    public FrameUpdateTask(MOMLUIFrameAnimation animation) {
        this.animation = animation;
    }
    
    /**
     * Each call replaces all three fields and returns this, so the task can be filled and passed
     * on in one expression.
     */
    public final Runnable setFrame(String frameName, Drawable frameDrawable, String frameTag) {
        this.frameName = frameName;
        this.frameDrawable = frameDrawable;
        this.frameTag = frameTag;
        return this;
    }
    
    public final void run() {
        MOMLUIFrameAnimation.applyImageUpdate(this.animation, this.frameName, this.frameDrawable, this.frameTag);
    }
}
