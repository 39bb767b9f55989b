/*
 * Wraps a WebViewClient so that a load error on a URL with a fallback page shows that HTML in
 * place of the error. Every callback, including the error, still reaches the wrapped client.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.fenmevex.moml.framework.pub.ui.WebViewClientDecorator;
import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

public final class ErrorPageClient extends WebViewClientDecorator {

	MOMLUIAgateWebView agateView;

	public ErrorPageClient(MOMLUIAgateWebView view, WebViewClient client) {
		super(client);
		this.agateView = view;
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		// Only failing URLs that have an entry in the agate view's fallbackPages map are replaced.
		String html = (String) this.agateView.fallbackPages.get(failingUrl);
		if(html != null) {
			boolean canGoBack = view.canGoBack();
			if(canGoBack) {
				view.goBack();
			}

			// The base URL is the failing URL without its first 25 characters, and the failing URL
			// itself becomes the history URL.
			view.loadDataWithBaseURL(failingUrl.substring(25), html, "text/html", "UTF-8", failingUrl);
			// With no earlier page, history is cleared 100 ms later by a Handler on the calling
			// thread.
			if(!canGoBack) {
				Handler handler = new Handler();
				handler.postDelayed(new ClearHistoryTask(this), 100L);
			}
		}

	}

}
