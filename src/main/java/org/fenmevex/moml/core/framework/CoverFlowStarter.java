/*
 * Adapts a cover flow to Runnable: running it calls start() on the instance passed to the
 * constructor.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIAccelCoverFlow;

public final class CoverFlowStarter implements Runnable {
    private MOMLUIAccelCoverFlow flow;
    
    public CoverFlowStarter(MOMLUIAccelCoverFlow coverFlow) {
        this.flow = coverFlow;
    }
    
    public final void run() {
        flow.start();
    }
}
