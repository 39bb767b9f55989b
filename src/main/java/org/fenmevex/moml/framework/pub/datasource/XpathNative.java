/*
 * Declares the native xpath operations. The Ex forms take an engine id and a data-source manager
 * id; the others take a relative path or a reference URL.
 */
package org.fenmevex.moml.framework.pub.datasource;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class XpathNative {
	protected native String getValue(MOMLContext context, String xpathStr, String refUrl);
	protected native String xpathEvaluate(String xpathStr, String relativePath);
	protected native String xpathEvaluateEx(String engineId, String dmgrId, String xpathStr, String relativePath);
	protected native int xpathNodeCount(String xpathStr, String relativePath);
	protected native int xpathNodePosition(String xpathStr);
	protected native String xpathNodeStr(String xpathStr, String relativePath);
	protected native String xpathNodeStrEx(String engineId, String dmgrId, String xpathStr, String relativePath);
	protected native void xpathSaveDataSource(String dataId, String url, int type);
}
