/*
 * Runnable that refreshes the overlay layout of the chrome client's agate view; it is posted on
 * each progress change.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

final class ProgressUpdateTask implements Runnable {

	private ProgressChromeClient chromeClient;

	ProgressUpdateTask(ProgressChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}

	public final void run() {
		MOMLUIAgateWebView.getOverlayController(chromeClient.agateView).refreshLayout();
	}
}
