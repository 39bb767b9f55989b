/*
 * Runs the container's popup effect in the hiding direction. The close is completed only from the
 * effect's end callback, not right after the effect starts.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public final class ContainerHideRunnable implements Runnable {
    /**
     * This field is package-visible so that ContainerHideCallback can reach the container when the
     * effect ends.
     */
    MOMLUIContainer container;
    
    public ContainerHideRunnable(MOMLUIContainer container) {
        this.container = container;
    }
    
    public final Runnable asRunnable() {
        return this;
    }
    
    @Override
    public final void run() {
        EffectListener listener = new ContainerHideCallback(this);
        MOMLUIContainer.applyPopupEffects(container, false, listener);
    }   
}
