/*
 * Runs one HTTP request built by prepare(). Requests without file entries go through the connector
 * as a POST, those with files through uploadFile, and either result is handed to
 * Http.handleResult.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.http.Http;
import org.fenmevex.moml.framework.pub.object.http.Http.REQMETHOD_TYPE;
import org.fenmevex.moml.framework.pub.object.http.HttpRequest;

public final class HttpPostTask implements Runnable {
	private HttpRequest request = null;
	private Http http = null;

	public HttpPostTask(Http http) {
		this.http = http;
	}

	/**
	 * Returns this so the prepared task can be submitted directly; calling it again replaces the
	 * earlier request.
	 */
	public final Runnable prepare(int requestId, String urlStr, String parameters) {
		request = Http.createRequest(http, requestId);
		request.setUrl(urlStr);
		request.setParameters(parameters);
		return this;
	}

	public final void run() {
		// If prepare() was never called, a run does nothing.
		if (request != null) {
            if (request.getPostFileInfoSize() == 0) {
                HttpResult result = Http.getConnector(http).getInputStream(REQMETHOD_TYPE.POST, request, Http.getRequestOptions(http));
                Http.handleResult(http, result);
            } else {
                HttpResult result = Http.getConnector(http).uploadFile(request);
                Http.handleResult(http, result);
            }
        }
	}
}
