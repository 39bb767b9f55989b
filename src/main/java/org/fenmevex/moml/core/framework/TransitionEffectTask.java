/*
 * Runnable wrapper that calls the decorator's checkTransitionEffect when run, so the check can be
 * posted to a handler or delayed instead of called inline.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.webkit.pub.ui.TransitionWebViewClientDecorator;

public final class TransitionEffectTask implements Runnable {
    private TransitionWebViewClientDecorator decorator;

    public TransitionEffectTask(TransitionWebViewClientDecorator decorator) {
        this.decorator = decorator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.decorator.checkTransitionEffect();
    }
}
