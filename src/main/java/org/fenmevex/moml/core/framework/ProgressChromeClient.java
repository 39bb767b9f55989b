/*
 * Wraps a WebChromeClient so each progress report is passed on and shown on the agate view's
 * loading progress widget. Each report is also followed by an overlay layout refresh posted to the
 * main UI handler.
 */
package org.fenmevex.moml.core.framework;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.fenmevex.moml.framework.pub.ui.WebChromeClientDecorator;
import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

public final class ProgressChromeClient extends WebChromeClientDecorator {
	MOMLUIAgateWebView agateView;

	public ProgressChromeClient(MOMLUIAgateWebView view, WebChromeClient client) {
		super(client);
		this.agateView = view;
	}

	public final void onProgressChanged(WebView view, int progress) {
		super.onProgressChanged(view, progress);
		this.agateView.getLoadingProgress().setProgress(progress);
		// A zero delay still puts off the refresh until the handler runs it.
		this.agateView.getMomlContext().mainUIHandler.postDelayed(new ProgressUpdateTask(this), 0L);
	}
}
