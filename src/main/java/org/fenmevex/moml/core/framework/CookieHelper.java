/*
 * Bridges cookies between the Android WebView cookie store and Java HTTP connections, with small
 * helpers for splitting URLs and cookie strings. The single instance, built by the first
 * getInstance call, installs a MomlCookieManager as the process-wide default CookieHandler,
 * accepting all cookies. It also starts WebView cookie syncing. applyCookies reads the WebView
 * cookies for a URL, parses them into a name-to-value map and writes them back as a Cookie request
 * header. stopSync and syncCookies use CookieSyncManager.getInstance, which needs the
 * createInstance call in the constructor, so getInstance must run first.
 */
package org.fenmevex.moml.core.framework;

import android.webkit.CookieSyncManager;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public final class CookieHelper {
	private static CookieHelper instance = null;
	private CookieManager cookieManager = null;

    private CookieHelper(MOMLContext momlContext) {
    	cookieManager = new MomlCookieManager(momlContext);
    	cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
    	CookieHandler.setDefault(cookieManager);
    	CookieSyncManager.createInstance(momlContext.getMomlView().getContext());
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();
    }
    
    public static String stripQuery(String url) {
        int qpos = url.indexOf('?');
        if (qpos == -1) {
            return url;
        } else {
            return url.substring(0, qpos);
        }
    }
    
	/**
	 * Splits one cookie token at its first '='. The name is the text before it, or the whole token
	 * if there is no '='. The value is the text after it, or "" if there is no '='. Both are
	 * trimmed, so " sid=ab=c" gives name "sid" and value "ab=c".
	 */
	private static String extractPart(String c, AttrKind kind) {
        String part = c;

        if (kind == AttrKind.NAME) {
            int eqpos = part.indexOf('=');
            if (eqpos != -1) {
                part = part.substring(0, eqpos);
            }
        } else {
            int eqpos = part.indexOf('=');
            if (eqpos != -1) {
                part = part.substring(eqpos + 1, part.length());
            } else {
                part = "";
            }
        }

        part = part.trim();
        return part;
    }
	
	/**
	 * Lazily creates the singleton; only the first caller's context is used, and later contexts
	 * are ignored.
	 */
	public static CookieHelper getInstance(MOMLContext momlContext) {
		if (instance == null) {
			instance = new CookieHelper(momlContext);
		}
		return instance;
	}
	
	public static void stopSync() {
		CookieSyncManager.getInstance().stopSync();
	}
	
	/**
	 * Cookies whose name is also a key in headers are left out. Because cookiesMap is a HashMap,
	 * the pairs come out in no fixed order, not in the WebView's order.
	 */
	public static void applyCookies(HttpURLConnection conn, String url, HashMap headers) {
        String cookies = android.webkit.CookieManager.getInstance().getCookie(url);
        Map cookiesMap = parseCookies(cookies);
        if (cookiesMap == null || cookiesMap.size() == 0) {
            return;
        }
        
        if (headers != null) {
        	Iterator it = headers.keySet().iterator();
            while (it.hasNext()) {
                String key = (String)it.next();
                cookiesMap.remove(key);
            }
        }
        
        StringBuffer cookieString = new StringBuffer();
        Set<Map.Entry> entries = cookiesMap.entrySet();
        for (Map.Entry entry : entries) {
            // Pairs are separated by "; ".
            if (cookieString.length() != 0) {
                cookieString.append("; ");
            }
            cookieString.append(entry.getKey() + "=" + entry.getValue());
        }
        
        if (cookies != null && cookies.length() != 0) {
        	conn.setRequestProperty("Cookie", cookieString.toString());
        }
    }
	
	/**
	 * Returns null when the URL is null, empty or has no '?'. Tokens without '=' are skipped, and
	 * a repeated key keeps its last value, e.g. "p?x=1&y&x=2" gives {x=2}.
	 */
	public static HashMap parseQuery(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        
        int qpos = url.indexOf('?');
        if (qpos == -1) {
            return null;
        }
        
        HashMap query = new HashMap();
        String q = url.substring(qpos + 1);
        StringTokenizer st = new StringTokenizer(q, "&");
        while (st.hasMoreTokens()) {
            String s = st.nextToken();
            int eqpos = s.indexOf('=');
            if (eqpos == -1) {
                continue;
            }
            String k = s.substring(0, eqpos);
            String v = s.substring(eqpos + 1);
            query.put(k, v);
        }
        return query;
    }
	
	public static void syncCookies() {
		CookieSyncManager.getInstance().sync();
	}
	
	/**
	 * Returns null for a null or empty string; otherwise one entry for each ';'-separated token.
	 */
	private static Map parseCookies(String cookie) {
        // A repeated cookie name keeps the value of its last token.
        if (cookie == null || cookie.length() == 0) {
            return null;
        }
        HashMap cookies = new HashMap();
        StringTokenizer st = new StringTokenizer(cookie, ";");
        while (st.hasMoreTokens()) {
            String c = st.nextToken();
            String name = extractPart(c, AttrKind.NAME);
            String value = extractPart(c, AttrKind.VALUE);
            cookies.put(name, value);
        }
        return cookies;
    }       
}
