/*
 * Posted by LayoutAwareWebView after its bounds change, it asks the overlay controller of the
 * view's agate web view to lay out all overlays again.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

final class LayoutReadyTask implements Runnable {
    private LayoutAwareWebView owner;

    LayoutReadyTask(LayoutAwareWebView owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MOMLUIAgateWebView.getOverlayController(((LayoutAwareWebView) this.owner).agateWebView).layoutAll();
    }
}
