package org.fenmevex.moml.core.framework;

import java.util.HashMap;

import org.fenmevex.moml.framework.pub.ui.MOMLWebViewClient;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Holds the parameters of one web view command, read from a raw map by applyParams. cmd, onStart
 * and onFinish are always read. delay and jsPlugin are read only when the client's web view
 * reports isAgate, and otherwise keep their earlier values. The script is set separately through
 * its setter.
 */
public final class WebViewCommandParams {
	
	public String cmd;
	public String onStart;
	public String onFinish;
	public int delay;
	public String jsPlugin;
	
	private String script;
	
	private MOMLWebViewClient webViewClient;
	

	private WebViewCommandParams(MOMLWebViewClient webViewClient) {
		this.webViewClient = webViewClient;
	}
	
	
	
	/**
	 * The byte argument is ignored; this only calls the private constructor.
	 */
	public WebViewCommandParams(MOMLWebViewClient webViewClient, byte unused) {
		this(webViewClient);
	}
	
	
	
	public String getScript() {
		return script;
	}
	
	
	
	public void setScript(String script) {
		this.script = script;
	}
	
	
	
	public void applyParams(HashMap paramMap) {
		// A missing key leaves null. The casts assume String values, so any other value type
		// throws ClassCastException.
		this.cmd = (String) paramMap.get("cmd");
		this.onStart = (String) paramMap.get("onStart");
		this.onFinish = (String) paramMap.get("onFinish");
		
		if (MOMLWebViewClient.getWebView(this.webViewClient).isAgate()) {
			this.delay = MOMLMisc.parseInt((String) paramMap.get("delay"));
			this.jsPlugin = (String) paramMap.get("jsPlugin");
		}
	}
	
}
