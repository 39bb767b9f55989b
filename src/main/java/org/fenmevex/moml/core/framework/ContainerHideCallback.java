/*
 * Listener for a container's hide effect. It does nothing when the effect starts, and it finishes
 * closing the container when the effect ends.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

final class ContainerHideCallback implements EffectListener {
    private ContainerHideRunnable owner;
    
    ContainerHideCallback(ContainerHideRunnable owner) {
        this.owner = owner;
    }
    
    public void onStart() { }
    
    public void onEnd() {
        MOMLUIContainer.finishClose(owner.container);
    }
}
