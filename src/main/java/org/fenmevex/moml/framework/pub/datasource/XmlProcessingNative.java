/*
 * Declares the native groupByOrder that XmlProcessingManager calls.
 */
package org.fenmevex.moml.framework.pub.datasource;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class XmlProcessingNative {
	protected native String groupByOrder(MOMLContext context, String callerRelPath, String xpathStr, String attributeName, int sequence, String targetNodeName, String evaluatedXpathStr);
}
