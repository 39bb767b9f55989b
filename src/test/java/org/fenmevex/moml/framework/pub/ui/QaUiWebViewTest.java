package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/**
 * WEBVIEW on qaui/web.xml through the launcher: its page is loaded from beside the MOML page, and a
 * script loads another.
 */
public class QaUiWebViewTest extends ControlTest {

	@Test
	public void webViewLoadsItsPageBesideTheMomlPage() throws Exception {
		open("../qaui/web.xml", "web");
		MOMLUIWebView web = find("web");
		ShadowWebView page = shadowOf(web.getWebView());
		String dir = getClass().getResource("/qaui/").toString().replace("file:/", "file:///");
		assertEquals(dir + "page.html", page.getLastLoadedUrl());

		web.runAction("web.src = 'next.html'");
		assertEquals(dir + "next.html", page.getLastLoadedUrl());
		assertTrue(eval("{web.url()}"), eval("{web.url()}").endsWith("next.html"));
	}

	@Test
	public void loadProgressShowsABarOnlyWhenAskedFor() throws Exception {
		open("../qaui/web.xml", "quiet");
		MOMLUIWebView quiet = find("quiet");
		shadowOf(quiet.getWebView()).getWebChromeClient().onProgressChanged(quiet.getWebView(), 50);
		assertNull(find(quiet, ProgressBar.class));

		MOMLUIWebView web = find("web");
		shadowOf(web.getWebView()).getWebChromeClient().onProgressChanged(web.getWebView(), 50);
		assertEquals(50, find(web, ProgressBar.class).getProgress());
	}

	@Test
	public void aFailedDownloadOpensNoFile() throws Exception {
		open("../qaui/web.xml", "web");
		MOMLUIWebView web = find("web");
		shadowOf(web.getWebView()).getDownloadListener().onDownloadStart("http://127.0.0.1:1/tune.zip", "", "", "application/zip", 0);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getSimpleName().equals("DownloadThread")) {
				t.join();
			}
		}
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
