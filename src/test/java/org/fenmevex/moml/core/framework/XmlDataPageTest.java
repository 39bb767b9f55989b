package org.fenmevex.moml.core.framework;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

import org.fenmevex.moml.framework.pub.ui.ControlTest;
import org.junit.Test;

/**
 * Pages of src/test/resources/xmldata/ with DATASOURCE items, opened as the start page of the
 * launcher Activity: their controls show values picked from the data by XPath.
 */
public class XmlDataPageTest extends ControlTest {

	private static String resource(String name) {
		InputStream in = XmlDataPageTest.class.getResourceAsStream("/xmldata/" + name);
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = scanner.next();
		scanner.close();
		return text;
	}

	/** The screen's texts once the expected ones show, for at most 10 s. */
	private String textsOnceShown(final String... expected) throws Exception {
		idleUntil(() -> screenTexts().containsAll(Arrays.asList(expected)));
		return screenTexts().toString();
	}

	@Test
	public void embeddedDataSourceFillsALabelAndListRows() throws Exception {
		open("../xmldata/menu.xml", "rows");
		assertEquals("[Last: Cake, Tea x1, Cake x2]", textsOnceShown("Last: Cake", "Tea x1", "Cake x2"));
	}

	@Test
	public void dataSourceFromALocalServerFillsTheControls() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/feed.xml", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = resource("feed.xml").getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/xml");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			File page = new File(folder.getRoot(), "news.xml");
			Files.write(page.toPath(), resource("news.xml").replace("PORT", "" + server.getAddress().getPort()).getBytes("UTF-8"));
			open(page, "titles");
			assertEquals("[Rain at noon, 1. Rain at noon, 2. Sun later]", textsOnceShown("Rain at noon", "1. Rain at noon", "2. Sun later"));
		} finally {
			server.stop(0);
		}
	}
}
