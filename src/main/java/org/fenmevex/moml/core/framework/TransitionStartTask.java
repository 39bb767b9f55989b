/*
 * Runnable that clears the decorator's initial-load state through its static accessor when run. It
 * holds no other state, so it can be posted to run later.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.webkit.pub.ui.TransitionWebViewClientDecorator;

public final class TransitionStartTask implements Runnable {
    private TransitionWebViewClientDecorator decorator;

    public TransitionStartTask(TransitionWebViewClientDecorator decorator) {
        this.decorator = decorator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TransitionWebViewClientDecorator.clearInitialLoad(this.decorator);
    }
}
