/*
 * Runnable that clears the back and forward history of the client's agate web view.
 */
package org.fenmevex.moml.core.framework;

final class ClearHistoryTask implements Runnable {


	private ErrorPageClient client;

	ClearHistoryTask(ErrorPageClient client) {
		this.client = client;
	}


	public final void run() {
		this.client.agateView.getWebView().clearHistory();
	}


}
