/*
 * Posted by MomlViewHolder.onActivate2 during an orientation change; when run, it applies the
 * orientation handler's strategy.
 */
package org.fenmevex.moml.core.framework;

final class ResizeLayoutTask implements Runnable {
	private MomlViewHolder owner;

	ResizeLayoutTask(MomlViewHolder momlViewHolder) {
		owner = momlViewHolder;
	}

	public final Runnable asRunnable() {
		return this;
	}

	@Override
	public final void run() {
		owner.orientationManager.applyStrategy();

	}
}
