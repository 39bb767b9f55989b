/*
 * Cross-fades between pages in an agate view. When a load starts and its URL has a positive
 * transition delay, the current page is captured into an ImageView placed over the web view, and
 * the web view is hidden. Once loading finishes and fadeDelay has passed, revealPage raises the
 * web view's alpha slightly. Then, 300 ms later, RemoveSnapshotTask removes the overlay and
 * restores the view. snapshotView and fadeDelay are shared with those tasks; a non-null
 * snapshotView means a transition is running.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.reflect.Method;

import org.fenmevex.moml.framework.pub.ui.WebViewClientDecorator;
import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

public final class PageTransitionClient extends WebViewClientDecorator {

	/**
	 * Largest transition delay in milliseconds seen since the last snapshot was removed.
	 */
	long fadeDelay;

	ImageView snapshotView;

	MOMLUIAgateWebView agateView;

	public PageTransitionClient(MOMLUIAgateWebView view, WebViewClient client) {

		super(client);
		this.agateView = view;
	}

	// Calls View.setAlpha through reflection; returns false where it is not available.
	static boolean setViewAlpha(View view, float alpha) {
		boolean applied;
		try {
			Method setAlpha = View.class.getMethod("setAlpha", new Class[]{Float.TYPE});
			if(setAlpha != null) {
				setAlpha.invoke(view, new Object[]{Float.valueOf(alpha)});
				applied = true;
				return applied;
			}
		} catch (Exception e) {
			;
		}

		applied = false;
		return applied;
	}


	public final void revealPage() {
		if(this.snapshotView != null) {
			View webView = this.agateView.getWebView();
			setViewAlpha(webView, 0.03F);

			this.agateView.getMomlContext().mainUIHandler.postDelayed(new RemoveSnapshotTask(this), 300L);
		}
	}


	public final void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);
		if(this.snapshotView != null) {
			this.agateView.getMomlContext().mainUIHandler.postDelayed(new RevealPageTask(this), this.fadeDelay);
		}
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Keeping the maximum means a later page start cannot shorten a delay that is already
		// pending.
		this.fadeDelay = Math.max(this.fadeDelay, MOMLUIAgateWebView.getTransitionDelay(this.agateView, url));
		// Only the first page start of a transition takes a snapshot; later starts only raise
		// fadeDelay.
		if(this.snapshotView == null && this.fadeDelay > 0L) {
			this.snapshotView = new ImageView(this.agateView.getContext());
			// The -1 sizes fill the parent, and gravity 51 is top and left.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, 51);
			View webView = this.agateView.getWebView();
			Bitmap snapshot = TransitionManager.captureView(webView, webView.getWidth(), webView.getHeight());
			this.snapshotView.setImageBitmap(snapshot);
			int index = this.agateView.indexOfChild(webView);
			// Adding the overlay just above the web view in child order places it over the web
			// view.
			this.agateView.addView(this.snapshotView, index + 1, params);
			int width = webView.getWidth();
			int height = webView.getHeight();
			// Without setAlpha, the web view is moved by its own size minus one pixel; for
			// example, a 480x800 view gets a top margin of 799 and a left margin of 479.
			if(!setViewAlpha(webView, 0.001F)) {
				FrameLayout.LayoutParams hiddenParams = new FrameLayout.LayoutParams(width, height, 51);
				hiddenParams.topMargin = height - 1;
				hiddenParams.leftMargin = width - 1;
				webView.setLayoutParams(hiddenParams);
			}
		}

		super.onPageStarted(view, url, favicon);
	}
}
