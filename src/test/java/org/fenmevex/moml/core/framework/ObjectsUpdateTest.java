package org.fenmevex.moml.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.object.ObjectsAppTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts an app whose UPDATEINFO points at a resource server on this machine: the start waits for
 * the version list and the files it names, and the app starts whatever the server answers, or
 * from its local copies when the server is down.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectsUpdateTest extends ObjectsAppTest {
	private HttpServer server;
	/** Served paths below /res/ and their bodies; anything else is a 404. */
	private final HashMap<String, String> files = new HashMap<String, String>();
	private String appItems;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/res/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String body = files.get(exchange.getRequestURI().getPath().substring("/res/".length()));
				byte[] bytes = (body != null ? body : "missing").getBytes("UTF-8");
				exchange.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		appItems = "<BASE url=\"http://localhost:" + server.getAddress().getPort() + "/res/\"/><UPDATEINFO url=\"ver.xml\"/>";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static String versionList(String... pathAndVersion) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><update_list>");
		for (int i = 0; i < pathAndVersion.length; i += 2) {
			sb.append("<file path=\"").append(pathAndVersion[i]).append("\" version=\"").append(pathAndVersion[i + 1]).append("\" date=\"2020-01-01\"/>");
		}
		return sb.append("</update_list>").toString();
	}

	private MOMLContext startApp() throws Exception {
		return startApp(appItems, "", "");
	}

	private static String read(String path) throws java.io.IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	@Test
	public void installsThenUpdatesTheListedFiles() throws Exception {
		files.put("ver.xml", versionList("data/a.txt", "1", "data/b.txt", "1"));
		files.put("data/a.txt", "A1");
		files.put("data/b.txt", "B1");
		String resDir = startApp().getResFileManager().getResVersionInfo().getResDir();
		assertEquals("A1", read(resDir + "data/a.txt"));
		assertEquals("B1", read(resDir + "data/b.txt"));

		files.put("ver.xml", versionList("data/a.txt", "2", "data/c.txt", "1"));
		files.put("data/a.txt", "A2");
		files.put("data/c.txt", "C1");
		startApp();
		assertEquals("A2", read(resDir + "data/a.txt"));
		assertEquals("C1", read(resDir + "data/c.txt"));
		assertTrue("a file the server no longer lists is deleted", !new File(resDir + "data/b.txt").exists());

		// with the server down, the app starts from its local copies
		String baseUrl = "http://localhost:" + server.getAddress().getPort() + "/res/";
		server.stop(0);
		assertEquals("A2", new String(startApp().getResFileManager().getResource(baseUrl + "data/a.txt").readAllBytes(), "UTF-8"));
	}

	@Test
	public void startsWhenTheListIsMissingOrEmpty() throws Exception {
		// install mode, the list answers 404
		MOMLContext context = startApp();
		String mergedList = context.getResFileManager().getResVersionInfo().getMergedFilePath();
		assertTrue(!new File(mergedList).exists());

		// install mode, a list without files: the local list is saved
		files.put("ver.xml", versionList());
		startApp();
		assertTrue(new File(mergedList).exists());

		// update mode, the list answers 404
		files.remove("ver.xml");
		startApp();
	}
}
