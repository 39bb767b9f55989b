/*
 * Posted by OverlayPageClient one second after a page finishes loading, it asks the overlay
 * controller of the client's web view to refresh its layout.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

final class PageFinishedTask implements Runnable {
    private OverlayPageClient owner;

    PageFinishedTask(OverlayPageClient owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MOMLUIAgateWebView.getOverlayController(this.owner.webView).refreshLayout();
    }
}
