/*
 * Runnable that, when run, asks its PendingActionQueue to flush its expired entries.
 */
package org.fenmevex.moml.core.framework;

final class CallbackRunnable implements Runnable {
    private PendingActionQueue owner;
    
    CallbackRunnable(PendingActionQueue owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.flushExpired();
    }
}
