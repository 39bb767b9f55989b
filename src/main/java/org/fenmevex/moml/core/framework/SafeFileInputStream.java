package org.fenmevex.moml.core.framework;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream on a storage: file that keeps its path for error text and can be closed more than
 * once.
 */
public class SafeFileInputStream extends FilterInputStream {
	private final String path;
	private boolean closed;

	public SafeFileInputStream(String path, InputStream in) {
		super(in);
		this.path = path;
	}

	@Override
	public synchronized void close() throws IOException {
		if (!closed) {
			closed = true;
			super.close();
		}
	}

	@Override
	public String toString() {
		return "SafeFileInputStream(" + path + ")";
	}
}
