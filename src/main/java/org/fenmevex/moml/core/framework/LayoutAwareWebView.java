/*
 * WebView that, whenever its layout bounds change, posts a LayoutReadyTask to the MOML context's
 * main UI handler. The overlay controller of the linked agate web view then lays out its overlays
 * again after this layout pass.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.webkit.WebView;

import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

public class LayoutAwareWebView extends WebView {
    MOMLUIAgateWebView agateWebView;

    public LayoutAwareWebView(MOMLUIAgateWebView agateWebView, Context context) {
        super(context);
        this.agateWebView = agateWebView;
    }

    @Override // android.webkit.WebView, android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            this.agateWebView.getMomlContext().mainUIHandler.post(new LayoutReadyTask(this));
        }
    }
}
