package org.fenmevex.moml.webkit.pub.ui;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import org.fenmevex.moml.core.framework.ContentChangeWebView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.ErrorPageClient;
import org.fenmevex.moml.core.framework.ObjectManager;
import org.fenmevex.moml.core.framework.OverlayPageClient;
import org.fenmevex.moml.core.framework.PageTransitionClient;
import org.fenmevex.moml.core.framework.ProgressChromeClient;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;
import org.fenmevex.moml.framework.pub.ui.WebViewClientDecorator;
import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController;

/**
 * Web view with native overlays and the "agate" JavaScript bridge. Page elements whose class
 * names an overlay element get a native view laid over them, and the page reaches the MOML
 * objects through the bridge objects that ObjectManager injects after each load.
 */
public class MOMLUIAgateWebView extends MOMLUIWebView {

	/** Attribute of an overlay element that names the HTML class it covers. */
	public static final String ATTR_CLASS = "class";

	/** Page shown instead of a url that fails to load, by url. */
	public HashMap fallbackPages = new HashMap();

	// Created by the first hook that needs it: the super constructor calls the hooks before
	// the fields of this class are set.
	private MOMLWebViewOverlayController overlayController;

	public MOMLUIAgateWebView(MOMLContext context, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(context, parent, element);
		ObjectManager.getInstance(context).registerWebView(this);
	}

	public static MOMLWebViewOverlayController getOverlayController(MOMLUIAgateWebView view) {
		if (view.overlayController == null) {
			view.overlayController = new MOMLWebViewOverlayController(view);
		}
		return view.overlayController;
	}

	public static int getTransitionDelay(MOMLUIAgateWebView view, String url) {
		return view.getUrlDelay(url);
	}

	public WebView createWebView(Context context) {
		return new ContentChangeWebView(this, this, context);
	}

	public WebViewClient createWebViewClient(WebViewClient base) {
		WebViewClient client = new PageTransitionClient(this, super.createWebViewClient(base));
		client = new OverlayPageClient(this, new ErrorPageClient(this, client), getOverlayController(this));
		return new BridgeScriptClient(this, client);
	}

	public WebChromeClient createWebChromeClient(WebChromeClient base) {
		return new ProgressChromeClient(this, super.createWebChromeClient(base));
	}

	public boolean isAgate() {
		return true;
	}

	/** Each child of an OVERLAYMAP element is laid over the page elements of its class. */
	public void setChildElement(ElementBuildInfo item, String element, int pos) {
		super.setChildElement(item, element, pos);
		for (int i = 0; i < item.getItemSize(); i++) {
			ElementBuildInfo subItem = (ElementBuildInfo) item.getItem(i);
			if (subItem.getName().equals("OVERLAYMAP")) {
				for (int j = 0; j < subItem.getItemSize(); j++) {
					getOverlayController(this).addOtherElement((ElementBuildInfo) subItem.getItem(j));
				}
			}
		}
	}

	/**
	 * A new page starts without the bridge's script objects, so they are injected again when
	 * each page finishes.
	 */
	private static final class BridgeScriptClient extends WebViewClientDecorator {
		private MOMLUIAgateWebView view;

		BridgeScriptClient(MOMLUIAgateWebView view, WebViewClient client) {
			super(client);
			this.view = view;
		}

		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
			ObjectManager.getInstance(view.getMomlContext()).injectScripts(view);
		}
	}
}
