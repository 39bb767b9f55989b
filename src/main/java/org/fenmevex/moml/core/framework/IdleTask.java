/*
 * When run, calls flushExpired on the PendingActionQueue it was built with, and nothing else.
 */
package org.fenmevex.moml.core.framework;

final class IdleTask implements Runnable {
    private PendingActionQueue owner;
    
    IdleTask(PendingActionQueue owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        owner.flushExpired();
    }
}
