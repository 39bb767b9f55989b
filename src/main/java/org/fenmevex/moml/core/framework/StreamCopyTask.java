/*
 * AsyncTask that, on a background thread, copies its input stream into the write end of a pipe,
 * which is index 1 of the descriptor pair. When the copy is done, it closes that end and returns
 * null.
 */
package org.fenmevex.moml.core.framework;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

public final class StreamCopyTask extends AsyncTask {

	private final PipeUtil copier;

	private final String label;

	private final Uri uri;

	private final Bundle options;

	private final InputStream source;

	private final ParcelFileDescriptor[] pipeDescriptors;

	public StreamCopyTask(PipeUtil pu, ParcelFileDescriptor[] pd, Uri u, String s, Bundle b, InputStream is){
		this.copier = pu;
		this.pipeDescriptors = pd;
		this.uri         = u;
		this.label       = s;
		this.options     = b;
		this.source = is;
	}

	protected final Object doInBackground(Object ... args){
		PipeUtil pu = this.copier;
		ParcelFileDescriptor pd = this.pipeDescriptors[1];
		Uri u = this.uri;
		String s = this.label;
		Bundle b = this.options;
		InputStream is = this.source;
		PipeUtil.pipeStream(this.pipeDescriptors[1], is);
		try {
			// Closing the write end lets the reading end see end of stream.
			this.pipeDescriptors[1].close();
		} catch (IOException e) {
		}

		return null;
    }
}
