/*
 * Receives an opened input stream together with the calling context, the requested URL and the
 * resolved absolute path.
 */
package org.fenmevex.moml.framework.pub.core;

import java.io.InputStream;

public interface InputStreamListener {
	void onInputStream(CallContext caller, String urlString, String absolutePath, InputStream input);
}
