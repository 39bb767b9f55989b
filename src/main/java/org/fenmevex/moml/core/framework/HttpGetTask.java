package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.http.Http;
import org.fenmevex.moml.framework.pub.object.http.HttpRequest;

public final class HttpGetTask implements Runnable {
	private Http http;
	private HttpRequest request;

	public HttpGetTask(Http http) {
		super();
		this.http = http;
	}

	/**
	 * Must be called before run; builds the request from requestId, url and query and returns this
	 * for posting.
	 */
	public final Runnable prepare(int requestId, String url, String query) {
		this.request = Http.createRequest(this.http, requestId);
		this.request.setUrl(url);
		this.request.setParameters(query);
		return this;
	}

	public final void run() {
		final HttpResult result = Http.getConnector(this.http).getInputStream(Http.REQMETHOD_TYPE.GET, this.request, Http.getHandler(this.http));
		Http.handleResult(this.http, result);
	}
}
