package org.fenmevex.moml.core.framework;

/**
 * A Runnable whose run() does nothing, usable wherever a Runnable is required but no work is
 * wanted.
 */
final class EmptyRunnable implements Runnable {
	@Override
	public final void run() {
	}

}
