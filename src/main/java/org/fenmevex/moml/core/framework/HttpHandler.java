/*
 * Handler that turns the Http completion message into an onComplete event on the Http object, with
 * the message's list as its argument. Other messages fall through to the base handler.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.object.http.Http;

public final class HttpHandler extends Handler {
	private Http http;

	public HttpHandler(Http http) {
		super();
		this.http = http;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == Http.getCompleteMessageId()) {
			// msg.obj must be an ArrayList, or dispatching fails with a cast error.
			final ArrayList<Object> result = (ArrayList<Object>)((ArrayList<Object>)msg.obj);
			this.http.dispatchEvent("onComplete", result);
		}
		super.handleMessage(msg);		
	}
}
