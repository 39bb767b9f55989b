/*
 * Runnable that asks its PendingActionQueue to flush expired entries when it runs.
 */
package org.fenmevex.moml.core.framework;

final class DelayedCallTask implements Runnable {

	private PendingActionQueue owner;

	DelayedCallTask(PendingActionQueue owner) {

		this.owner = owner;
	}

	public final void run() {

		this.owner.flushExpired();
	}
}
