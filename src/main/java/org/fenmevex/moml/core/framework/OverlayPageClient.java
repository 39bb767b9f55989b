/*
 * Web view client decorator that keeps overlays in step with page loads. On page start it records
 * the page URL as the controller's class names and commits pending elements. On page finish it
 * removes committed elements, empties the overlay element list, injects the layout script and
 * schedules a layout refresh. Both hooks call the wrapped client first and do nothing more when
 * there is no controller.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.fenmevex.moml.framework.pub.ui.WebViewClientDecorator;
import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;
import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController;

public final class OverlayPageClient extends WebViewClientDecorator {
    MOMLUIAgateWebView webView;
    private MOMLWebViewOverlayController overlayController;

    public OverlayPageClient(MOMLUIAgateWebView momlWebView, WebViewClient webViewClient, MOMLWebViewOverlayController momlWebViewOverlayController) {
        super(webViewClient);
        this.webView = momlWebView;
        this.overlayController = momlWebViewOverlayController;
    }

    @Override // org.fenmevex.moml.framework.pub.ui.WebViewClientDecorator, android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        if (this.overlayController != null) {
            this.overlayController.removeCommittedElements();
            this.overlayController.getOverlayElements2().clear();
            this.overlayController.injectLayoutScript();
            // The refresh is posted, not run inline, so it happens after this callback returns and
            // at least 1000 ms later.
            this.webView.getMomlContext().mainUIHandler.postDelayed(new PageFinishedTask(this), 1000L);
        }
    }

    @Override // org.fenmevex.moml.framework.pub.ui.WebViewClientDecorator, android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        if (this.overlayController != null) {
            this.overlayController.setClassNames(str);
            this.overlayController.commitPendingElements();
        }
    }
}
