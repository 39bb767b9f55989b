package org.fenmevex.moml.webkit.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.OverlayEntry;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.ui.ControlTest;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.fenmevex.moml.webkit.pub.core.AgateObject;
import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController;
import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController.OverlayLayoutScriptObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * WEBVIEW as the agate web view, registered for the element as a host app does: the page reaches
 * the MOML objects through the "agate" bridge, and overlay MOML sent by the page script becomes a
 * native view laid over the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAgateViewTest {
	private MOMLUIAgateWebView agate;
	private ShadowWebView page;

	@Before
	public void showWebView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MOMLView view = new MOMLView(activity);
		activity.setContentView(view);
		MOMLContextManager.getInstance().findMomlContext(view).getUIManager()
				.registerElementClass("WEBVIEW", MOMLUIAgateWebView.class.getName());
		ElementBuildInfo element = new ElementBuildInfo();
		element.setName("WEBVIEW");
		element.addAttr("id", "web");
		element.addAttr("layout", "0,0,320,480");
		element.addAttr("src", "embed:/help/page.html");
		MOMLUIContainer root = view.getRootContainer();
		agate = (MOMLUIAgateWebView) root.makeUIFromElements(root, element, null, -1);
		agate.initialUpdate();
		page = shadowOf(agate.getWebView());
	}

	@Test
	public void loadedPageReachesMomlObjectsThroughTheBridge() {
		assertEquals("file:///android_asset/help/page.html", page.getLastLoadedUrl());
		page.getWebViewClient().onPageFinished(agate.getWebView(), page.getLastLoadedUrl());
		assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("onAgateReady()"));

		// what the injected proxy agate.date.getYear('…') hands to agate.exec
		AgateObject bridge = (AgateObject) page.getJavascriptInterface("agate");
		assertEquals("2020", bridge.exec(new String[] { "agate.date", "getYear", "2020/05/06 07:08:09" }));
	}

	@Test
	public void overlayMomlFromThePageIsLaidOverItsElement() {
		OverlayLayoutScriptObject overlay = (OverlayLayoutScriptObject) page.getJavascriptInterface("mwoverlay");
		// the injected script sends each xml/momloverlay block, then the box of each element of that class
		overlay.addUICompoent("<LABEL id=\"price\" text=\"12 EUR\"/>", "buy");
		shadowOf(Looper.getMainLooper()).idle();
		overlay.updateLayout("cart0buy0", "cart0", "buy", 10, 20, 100, 30);
		shadowOf(Looper.getMainLooper()).idle();

		// the box in page units; the WebView scales it by its zoom, which Robolectric leaves at 0
		OverlayEntry entry = (OverlayEntry) MOMLWebViewOverlayController.getLayoutFrames(
				MOMLUIAgateWebView.getOverlayController(agate)).get(0);
		assertEquals("10,20,100,30", entry.x + "," + entry.y + "," + entry.width + "," + entry.height);
		WebView web = agate.getWebView();
		assertSame(entry.view, web.getChildAt(web.getChildCount() - 1));
		assertTrue(entry.view.getLayoutParams() instanceof AbsoluteLayout.LayoutParams);
		MOMLUILabel label = ControlTest.find(entry.view, MOMLUILabel.class);
		assertEquals("12 EUR", label.getText());

		// a listener that the overlay's control gets is a function of the page
		label.addEventListener(new CallContext(label), "onClick", "priceTapped");
		label.dispatchEvent("onClick", new ArrayList(Arrays.asList("x", "1")));
		assertEquals("javascript:{priceTapped({\"x\" : \"1\"});}", page.getLastLoadedUrl());
	}

	@Test
	public void refreshFromThePageScriptDropsTheOldPagesOverlayOnTheMainThread() throws Exception {
		OverlayLayoutScriptObject overlay = (OverlayLayoutScriptObject) page.getJavascriptInterface("mwoverlay");
		overlay.addUICompoent("<LABEL id=\"price\" text=\"12 EUR\"/>", "buy");
		shadowOf(Looper.getMainLooper()).idle();
		overlay.updateLayout("cart0buy0", "cart0", "buy", 10, 20, 100, 30);
		shadowOf(Looper.getMainLooper()).idle();
		page.getWebViewClient().onPageStarted(agate.getWebView(), "file:///android_asset/help/next.html", null);

		// the bridge calls refresh on a thread of its own
		Throwable[] thrown = new Throwable[1];
		Thread bridge = new Thread(() -> { try { overlay.refresh(); } catch (Throwable t) { thrown[0] = t; } });
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(thrown[0]);
		assertEquals(0, agate.getWebView().getChildCount());
	}
}
