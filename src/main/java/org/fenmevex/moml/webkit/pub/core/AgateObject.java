package org.fenmevex.moml.webkit.pub.core;

import android.webkit.JavascriptInterface;

import org.fenmevex.moml.core.framework.ObjectManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

/**
 * The "agate" object of a web page: the proxies that ObjectManager injects call a MOML object's
 * method through exec, and add or remove event listeners on it.
 */
public class AgateObject {
	private ObjectManager objectManager;
	private MOMLUIWebView webView;

	public AgateObject(ObjectManager objectManager, MOMLUIWebView webView) {
		this.objectManager = objectManager;
		this.webView = webView;
	}

	public MOMLUIWebView getWebView() {
		return webView;
	}

	/** args holds the object's script name, the method name, then the method's arguments. */
	@JavascriptInterface
	public String exec(String[] args) {
		return objectManager.invokeMethod(this, args);
	}

	@JavascriptInterface
	public void addEventListener(String jsName, String eventName, String funcName) {
		objectManager.addEventListener(this, jsName, eventName, funcName);
	}

	@JavascriptInterface
	public void removeEventListener(String jsName, String eventName, String funcName) {
		objectManager.removeEventListener(jsName, eventName, funcName);
	}
}
