package org.fenmevex.moml.framework.pub.object.http;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.HttpHandler;
import org.fenmevex.moml.core.framework.HttpPostTask;
import org.fenmevex.moml.core.framework.HttpGetTask;
import org.fenmevex.moml.core.framework.HttpResult;
import org.fenmevex.moml.core.framework.ResponseKey;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "http": get and post run on their own thread, and each answer comes back on
 * the main thread as an onComplete event with the values (request id, result 1 or 0, response
 * code, response body, error message).
 */
public class Http extends EventDispatcher {
	public enum REQMETHOD_TYPE {
		GET, POST
	}

	public static final String OBJ_NAME = "http";
	private static final int COMPLETE_MESSAGE_ID = 1;

	public static ObjectApiInfo objApiInfo = null;

	private final HttpHandler handler;
	private final HttpConnector connector;
	/** Request headers sent with every get and post. */
	private final HashMap<String, String> requestHeaders = new HashMap<String, String>();
	/** Files added with addPostFile; the next request takes them. */
	private final ArrayList<HttpRequest.PostFileInfo> postFiles = new ArrayList<HttpRequest.PostFileInfo>();

	public Http(MOMLContext context) {
		super(context);
		handler = new HttpHandler(this);
		connector = new HttpConnector(context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", Http.class.getSuperclass());
		objApiInfo.registerMethod("get", null, 3, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("post", null, 3, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("addPostFile", null, 2, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("setHeader", null, 2, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public void get(int requestId, String url, String query) {
		new Thread(new HttpGetTask(this).prepare(requestId, url, query)).start();
	}

	/**
	 * With files added by addPostFile, the request is sent as a multipart upload.
	 */
	public void post(int requestId, String url, String parameters) {
		new Thread(new HttpPostTask(this).prepare(requestId, url, parameters)).start();
	}

	/**
	 * path is a file path or a storage: path.
	 */
	public void addPostFile(String name, String path) {
		if (path != null && path.startsWith("storage:")) {
			path = getMomlContext().getResFileManager().convertStoragePathToAbolutePath(path);
		}
		synchronized (postFiles) {
			postFiles.add(new HttpRequest.PostFileInfo(name, path));
		}
	}

	public void setHeader(String name, String value) {
		synchronized (requestHeaders) {
			requestHeaders.put(name, value);
		}
	}

	public static int getCompleteMessageId() {
		return COMPLETE_MESSAGE_ID;
	}

	public static HttpRequest createRequest(Http http, int requestId) {
		HttpRequest request = new HttpRequest(requestId);
		synchronized (http.postFiles) {
			for (int i = 0; i < http.postFiles.size(); i++) {
				request.addPostFileInfo(http.postFiles.get(i));
			}
			http.postFiles.clear();
		}
		return request;
	}

	public static HttpConnector getConnector(Http http) {
		return http.connector;
	}

	/** A copy of the request headers, safe to read on the request thread. */
	public static HashMap getRequestOptions(Http http) {
		synchronized (http.requestHeaders) {
			return new HashMap<String, String>(http.requestHeaders);
		}
	}

	/** The options of a GET: the same request headers. */
	public static HashMap getHandler(Http http) {
		return getRequestOptions(http);
	}

	/**
	 * Sends the result to the main thread, where HttpHandler dispatches onComplete.
	 */
	public static void handleResult(Http http, HttpResult result) {
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(ResponseKey.REQ_ID.name());
		params.add(String.valueOf(result.getRequestId()));
		params.add(ResponseKey.REQ_RESULT.name());
		params.add(String.valueOf(result.getStatus()));
		params.add(ResponseKey.RESPONSE_CODE.name());
		params.add(String.valueOf(result.getResponseCode()));
		params.add(ResponseKey.RESPONSE_VALUE.name());
		params.add(result.getResponseValue());
		params.add(ResponseKey.ERRMSG.name());
		params.add(result.getErrorMessage());
		http.handler.sendMessage(Message.obtain(http.handler, COMPLETE_MESSAGE_ID, params));
	}
}
