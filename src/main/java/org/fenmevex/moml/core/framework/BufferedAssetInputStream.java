package org.fenmevex.moml.core.framework;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a stream for BitmapFactory.decodeStream: skip() keeps going until n bytes are skipped or
 * the stream ends, since asset and network streams may skip fewer bytes than asked.
 */
public class BufferedAssetInputStream extends FilterInputStream {
	public BufferedAssetInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long total = 0;
		while (total < n) {
			long skipped = in.skip(n - total);
			if (skipped == 0) {
				if (in.read() < 0) {
					break;
				}
				skipped = 1;
			}
			total += skipped;
		}
		return total;
	}
}
