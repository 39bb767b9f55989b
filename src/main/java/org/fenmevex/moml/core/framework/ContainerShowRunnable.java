/*
 * Runs the container's popup effect in the showing direction with a null listener, so nothing is
 * chained after the show.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public final class ContainerShowRunnable implements Runnable {
    private MOMLUIContainer container;
    
    public ContainerShowRunnable(MOMLUIContainer container) {
        this.container = container;
    }
    
    @Override
    public final void run() {
        MOMLUIContainer.applyPopupEffects(container, true, null);
    }    
}
