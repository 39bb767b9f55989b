package org.fenmevex.moml.core.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.fenmevex.ageteApiDemo.AgeteApiDemoActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pages of src/test/resources/xmldata/ with DATASOURCE items, opened as the start page of the
 * launcher Activity: their controls show values picked from the data by XPath.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlDataPageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AgeteApiDemoActivity activity;

	private static String resource(String name) {
		InputStream in = XmlDataPageTest.class.getResourceAsStream("/xmldata/" + name);
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = scanner.next();
		scanner.close();
		return text;
	}

	private File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	/** Starts the app on the page and runs the main looper until the texts show, for at most 10 s. */
	private List<String> open(String page, String... expected) throws Exception {
		File app = write("app.xml", "<MOML><APPLICATION><NAME name=\"xmldata\" appFolder=\"xmldata\"/><START url=\"storage:"
				+ write("page.xml", page).getAbsolutePath() + "\"/><THEME default=\"android\"/></APPLICATION></MOML>");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgeteApiDemoActivity.class);
		intent.putExtra("app", "storage:" + app.getAbsolutePath());
		activity = Robolectric.buildActivity(AgeteApiDemoActivity.class, intent).setup().get();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			texts.clear();
			collectTexts(activity.getWindow().getDecorView(), texts);
			if (texts.containsAll(Arrays.asList(expected))) {
				break;
			}
			Thread.sleep(20);
		}
		return texts;
	}

	private static void collectTexts(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	@Test
	public void embeddedDataSourceFillsALabelAndListRows() throws Exception {
		List<String> texts = open(resource("menu.xml"), "Last: Cake", "Tea x1", "Cake x2");
		assertEquals("[Last: Cake, Tea x1, Cake x2]", texts.toString());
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
			String page = resource("news.xml").replace("PORT", "" + server.getAddress().getPort());
			List<String> texts = open(page, "Rain at noon", "1. Rain at noon", "2. Sun later");
			assertEquals("[Rain at noon, 1. Rain at noon, 2. Sun later]", texts.toString());
		} finally {
			server.stop(0);
		}
	}
}
