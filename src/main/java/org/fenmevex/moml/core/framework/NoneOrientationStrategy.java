/*
 * Orientation strategy with no animation: begin marks a change as pending, and finish clears that
 * mark and lays the root container out again.
 */
package org.fenmevex.moml.core.framework;

final class NoneOrientationStrategy implements OrientationStrategy {
    private OrientationHandler owner;
    
    private NoneOrientationStrategy(OrientationHandler handler) {
    	this.owner = handler;
    }

    // Package-visible constructor delegating to the private one.
    NoneOrientationStrategy(OrientationHandler handler, byte unused) {
    	this(handler);
    }

    public final void finish() {
    	owner.pendingChange = false;
        owner.relayout();
    }

    public final void begin(int orientation) {
    	owner.pendingChange = true;
    }
}
