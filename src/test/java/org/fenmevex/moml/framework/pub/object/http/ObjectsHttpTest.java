package org.fenmevex.moml.framework.pub.object.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.object.ObjectsAppTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the http object from a page script against a server on this machine. The page's onComplete
 * listener appends "[id;result;code;value;error]" to a user variable.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectsHttpTest extends ObjectsAppTest {
	private static final String DONE = "<FUNCTION id=\"done(id, result, code, value, error)\">"
			+ "<CMD cmd=\"userVariable.answer = userVariable.answer + '[' + id + ';' + result + ';' + code + ';' + value + ';' + error + ']'\"/></FUNCTION>";

	private HttpServer server;
	private String echoUrl;

	@Before
	public void startServer() throws Exception {
		// Answers with the method, query, X-Token header and body it got; a GET without a query is a 404.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
						+ exchange.getRequestHeaders().getFirst("X-Token") + " " + read(exchange.getRequestBody());
				byte[] body = answer.getBytes("UTF-8");
				exchange.sendResponseHeaders(answer.startsWith("GET null") ? 404 : 200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		// Sets two cookies and answers with the Cookie headers it got.
		server.createContext("/cookie", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				java.util.List<String> cookies = exchange.getRequestHeaders().get("Cookie");
				byte[] body = (cookies != null ? String.join(" | ", cookies) : "none").getBytes("UTF-8");
				exchange.getResponseHeaders().add("Set-Cookie", "a=1");
				exchange.getResponseHeaders().add("Set-Cookie", "b=2");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		echoUrl = "http://localhost:" + server.getAddress().getPort() + "/echo";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}

	/** The answers of count requests, sorted by request id. */
	private static String[] answers(String script, int count) throws Exception {
		MOMLContext context = startApp("", DONE, "http.addEventListener('onComplete', 'done'); " + script);
		String answer = awaitVariable(context, "answer", count);
		String[] answers = (answer != null ? answer : "").split("(?<=\\])");
		Arrays.sort(answers);
		return answers;
	}

	@Test
	public void getFetchesAndDeliversOnComplete() throws Exception {
		String[] answers = answers("http.setHeader('X-Token', 'abc'); http.get(7, '" + echoUrl + "', 'q=1')", 1);
		assertEquals("[7;1;200;GET q=1 abc ;]", answers[0]);
	}

	@Test
	public void postSendsItsFormOrUploadsAddedFiles() throws Exception {
		File file = new File(appDir(), "doc.txt");
		write(file, "file body");
		String[] answers = answers("http.post(1, '" + echoUrl + "', 'a=1&amp;b=2'); http.addPostFile('doc', '" + file.getAbsolutePath()
				+ "'); http.post(2, '" + echoUrl + "', 'a=1')", 2);
		assertEquals("[1;1;200;POST null null a=1&b=2;]", answers[0]);
		assertTrue(answers[1], answers[1].startsWith("[2;1;200;POST null null --"));
		assertTrue(answers[1], answers[1].contains("name=\"a\"\r\n\r\n1\r\n"));
		assertTrue(answers[1], answers[1].contains("name=\"doc\"; filename=\"doc.txt\""));
		assertTrue(answers[1], answers[1].contains("\r\n\r\nfile body\r\n"));
	}

	@Test
	public void requestsSendEveryCookieOfTheStore() throws Exception {
		String cookieUrl = echoUrl.replace("/echo", "/cookie");
		// two cookies of a web page in the WebView store, two set by the server
		android.webkit.CookieManager.getInstance().setCookie(cookieUrl, "web=3");
		android.webkit.CookieManager.getInstance().setCookie(cookieUrl, "page=4");
		answers("http.get(1, '" + cookieUrl + "', '')", 1);
		// the JVM's cookie handler sends the server's, then the WebView store's follow after ';'
		assertEquals("[2;1;200;b=2; a=1;web=3; page=4;]", answers("http.get(2, '" + cookieUrl + "', '')", 1)[0]);
	}

	@Test
	public void failedRequestsReportCodeAndError() throws Exception {
		String[] answers = answers("http.get(1, '" + echoUrl + "', ''); http.get(2, 'http://localhost:1/echo', '')", 2);
		assertEquals("[1;0;404;GET null null ;404 Not Found]", answers[0]);
		assertTrue(answers[1], answers[1].startsWith("[2;0;-1;;java.net.ConnectException"));
	}
}
