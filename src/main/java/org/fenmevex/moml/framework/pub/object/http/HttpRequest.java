package org.fenmevex.moml.framework.pub.object.http;

import java.util.ArrayList;

/**
 * One request of the http object: its id (echoed in the result), the URL, the parameters
 * ("a=1&amp;b=2") and the files of an upload.
 */
public class HttpRequest {
	/**
	 * A file sent as one multipart part under the form field name.
	 */
	public static class PostFileInfo {
		public final String name;
		public final String path;

		public PostFileInfo(String name, String path) {
			this.name = name;
			this.path = path;
		}
	}

	private final int requestId;
	private String url;
	private String parameters;
	private final ArrayList<PostFileInfo> postFileInfos = new ArrayList<PostFileInfo>();

	public HttpRequest(int requestId) {
		this.requestId = requestId;
	}

	public int getRequestId() {
		return requestId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public void addPostFileInfo(PostFileInfo info) {
		postFileInfos.add(info);
	}

	public int getPostFileInfoSize() {
		return postFileInfos.size();
	}

	public PostFileInfo getPostFileInfo(int index) {
		return postFileInfos.get(index);
	}
}
