/*
 * Extends java.net.CookieManager so that cookies stored through put are also copied into the
 * Android WebView cookie store under the response URL and then synced through CookieHelper. Only
 * the header key spelled exactly "Set-Cookie" is read, and a missing or empty list is skipped.
 */
package org.fenmevex.moml.core.framework;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

final class MomlCookieManager extends CookieManager {
	private MOMLContext context;

	public MomlCookieManager(MOMLContext context) {
		this.context = context;
	}
	
	@SuppressWarnings("rawtypes")
	private void setCookies(String url, List cookies) {
    	if (null == cookies || 0 == cookies.size()) {
			return;
    	}
    	
    	android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
    	Iterator it = cookies.iterator();
    	while(it.hasNext()) {
    		String cookieText = (String )it.next();
    		cookieManager.setCookie(url, cookieText);
    	}
    	
		// getInstance is called with the context before the static syncCookies.
		CookieHelper.getInstance(context);
		CookieHelper.syncCookies();
    }
	
	@SuppressWarnings("rawtypes")
	@Override
	public void put(URI uri, Map map) throws IOException {
		// The java.net store is updated first, then the same cookie strings go to WebView.
		super.put(uri, map);
		setCookies(uri.toString(), (List )map.get("Set-Cookie"));
	}
}
