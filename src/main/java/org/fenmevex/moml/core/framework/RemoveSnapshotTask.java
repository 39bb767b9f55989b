/*
 * Ends a page transition: it removes the snapshot overlay, makes the web view fully shown again
 * and clears the transition state it shares with its client.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.widget.FrameLayout;

final class RemoveSnapshotTask implements Runnable {

	private PageTransitionClient client;

	RemoveSnapshotTask(PageTransitionClient client) {
		this.client = client;
	}

	public final void run() {

		if(this.client.snapshotView != null) {
			this.client.agateView.removeView(this.client.snapshotView);
			View webView = this.client.agateView.getWebView();
			// Without setAlpha, the view gets back its own size with no margins, and toggling
			// invisible then visible shows it again.
			if(!PageTransitionClient.setViewAlpha(webView, 1.0F)) {
				int width = webView.getWidth();
				int height = webView.getHeight();
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, 51);
				webView.setLayoutParams(params);
				webView.setVisibility(4);
				webView.setVisibility(0);
			}

			this.client.snapshotView = null;
			this.client.fadeDelay = 0L;
		}
	}


}
