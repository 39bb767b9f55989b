package org.fenmevex.moml.framework.pub.object.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.fenmevex.moml.core.framework.AllowAllHostnameVerifier;
import org.fenmevex.moml.core.framework.CookieHelper;
import org.fenmevex.moml.core.framework.HttpResult;
import org.fenmevex.moml.core.framework.TrustAllCertificatesManager;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
 * Runs the http object's requests with HttpURLConnection, on the caller's (worker) thread. The
 * WebView cookies of the URL go with each request. A 2xx answer is a success; the body is read
 * for every answer that has one.
 */
public class HttpConnector {
	private static final String CRLF = "\r\n";

	private final MOMLContext context;

	public HttpConnector(MOMLContext context) {
		this.context = context;
	}

	/**
	 * GET appends the parameters to the URL's query; POST sends them as a form body. headers are
	 * set as request properties.
	 */
	public HttpResult getInputStream(Http.REQMETHOD_TYPE method, HttpRequest request, HashMap headers) {
		HttpResult result = new HttpResult(request.getRequestId());
		String params = request.getParameters() != null ? request.getParameters() : "";
		String urlStr = request.getUrl();
		if (method == Http.REQMETHOD_TYPE.GET && params.length() > 0) {
			urlStr += (urlStr.indexOf('?') == -1 ? "?" : "&") + params;
		}
		HttpURLConnection conn = null;
		try {
			conn = open(urlStr, headers);
			if (method == Http.REQMETHOD_TYPE.POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			readResponse(conn, result);
		} catch (Exception e) {
			result.setSuccess(false);
			result.setErrorMessage(e.toString());
		} finally {
			if (conn != null) conn.disconnect();
		}
		return result;
	}

	/**
	 * POSTs multipart/form-data: one field per request parameter, then one part per file.
	 */
	public HttpResult uploadFile(HttpRequest request) {
		HttpResult result = new HttpResult(request.getRequestId());
		String boundary = "----MOMLBoundary" + Long.toHexString(System.currentTimeMillis());
		HttpURLConnection conn = null;
		try {
			conn = open(request.getUrl(), null);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			String params = request.getParameters();
			if (params != null && params.length() > 0) {
				String[] pairs = params.split("&");
				for (int i = 0; i < pairs.length; i++) {
					int eq = pairs[i].indexOf('=');
					String name = URLDecoder.decode(eq == -1 ? pairs[i] : pairs[i].substring(0, eq), "UTF-8");
					String value = eq == -1 ? "" : URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8");
					write(out, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF + CRLF + value + CRLF);
				}
			}
			for (int i = 0; i < request.getPostFileInfoSize(); i++) {
				HttpRequest.PostFileInfo info = request.getPostFileInfo(i);
				File file = new File(info.path);
				write(out, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + info.name + "\"; filename=\"" + file.getName() + "\"" + CRLF
						+ "Content-Type: application/octet-stream" + CRLF + CRLF);
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				write(out, CRLF);
			}
			write(out, "--" + boundary + "--" + CRLF);
			out.close();
			readResponse(conn, result);
		} catch (Exception e) {
			result.setSuccess(false);
			result.setErrorMessage(e.toString());
		} finally {
			if (conn != null) conn.disconnect();
		}
		return result;
	}

	private HttpURLConnection open(String urlStr, HashMap headers) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		if (conn instanceof HttpsURLConnection) {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[] { new TrustAllCertificatesManager() }, null);
			((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
			((HttpsURLConnection) conn).setHostnameVerifier(new AllowAllHostnameVerifier());
		}
		int timeout = context.getApplicationInfo().getNetworkTimeout();
		if (timeout != -1) {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
		}
		if (headers != null) {
			for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				conn.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
			}
		}
		CookieHelper.getInstance(context);
		CookieHelper.applyCookies(conn, CookieHelper.stripQuery(urlStr), headers);
		return conn;
	}

	private static void readResponse(HttpURLConnection conn, HttpResult result) throws IOException {
		int code = conn.getResponseCode();
		result.setResponseCode(code);
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		String body = "";
		if (in != null) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try {
				copy(in, buffer);
			} finally {
				in.close();
			}
			body = buffer.toString(charsetOf(conn.getContentType()));
		}
		result.setResponseValue(body);
		result.setSuccess(code >= 200 && code < 300);
		if (code < 200 || code >= 300) {
			result.setErrorMessage(code + " " + conn.getResponseMessage());
		}
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			int pos = contentType.toLowerCase().indexOf("charset=");
			if (pos != -1) {
				String charset = contentType.substring(pos + 8).trim();
				int end = charset.indexOf(';');
				if (end != -1) charset = charset.substring(0, end).trim();
				return charset.replace("\"", "");
			}
		}
		return "UTF-8";
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
