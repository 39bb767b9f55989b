/*
 * End callback created by TransitionCheckTask; when the innerCube transition completes, it resets
 * the transition state of the decorator that task used.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.webkit.pub.ui.TransitionWebViewClientDecorator;

final class WebViewTransitionEndCallback implements TransitionCallback {
    private TransitionCheckTask owner;

    WebViewTransitionEndCallback(TransitionCheckTask owner) {
        this.owner = owner;
    }

    @Override // org.fenmevex.moml.core.framework.TransitionCallback
    public final void onTransitionEnd() {
        TransitionWebViewClientDecorator.resetTransition(this.owner.decorator);
    }
}
