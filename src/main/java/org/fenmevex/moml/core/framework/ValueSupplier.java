package org.fenmevex.moml.core.framework;

/**
 * Work that returns a value; MOMLMisc.runOnNewThreadAndWait runs it on a new thread.
 */
public interface ValueSupplier {
	Object call();
}
