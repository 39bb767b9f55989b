/*
 * Runnable that calls revealPage on its client once the fade delay after loading has passed.
 */
package org.fenmevex.moml.core.framework;

final class RevealPageTask implements Runnable {

	private PageTransitionClient client;

	RevealPageTask(PageTransitionClient client) {
		this.client = client;
	}


	public final void run() {
		this.client.revealPage();
	}
}
