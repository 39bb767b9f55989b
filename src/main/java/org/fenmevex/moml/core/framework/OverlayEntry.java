/*
 * Records one overlay view placed over a web page: its name, the page it belongs to, and its box
 * in unscaled page units. updateLayout turns that box into pixel layout params using the web
 * view's current scale.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.widget.AbsoluteLayout;

import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController;

public final class OverlayEntry {
    private MOMLWebViewOverlayController controller;
    public int height;
    public String name;
    public View view;
    public int width;
    public String url;
    public int x;
    public int y;

    OverlayEntry(MOMLWebViewOverlayController controller, String name, View view, int x, int y, int width, int height, String url) {
        this.controller = controller;
        this.name = name;
        this.view = view;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Without an explicit url, the web view's current URL is recorded as the page this overlay
        // belongs to.
        this.url = url != null ? url : MOMLWebViewOverlayController.webViewOf(controller).getUrl();
    }

    // Positions the overlay view in page coordinates scaled by the current zoom.
    public final void updateLayout() {
        try {
            float scale = MOMLWebViewOverlayController.webViewOf(this.controller).getScale();
            // For example, at scale 1.5 an entry with x=10 and width=101 gets left 15 and width
            // 151, because the int cast truncates 151.5.
            this.view.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (this.width * scale), (int) (this.height * scale), (int) (this.x * scale), (int) (this.y * scale)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
