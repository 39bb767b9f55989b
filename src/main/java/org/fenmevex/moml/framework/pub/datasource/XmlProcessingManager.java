/*
 * Runs a native group-by-order over XML nodes for the context given at construction. It passes the
 * caller's relative path, the raw xpath and the xpath after expression evaluation. Unlike
 * XpathManager, it takes no lock.
 */
package org.fenmevex.moml.framework.pub.datasource;

import org.fenmevex.moml.core.framework.ExpressionEvaluator;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class XmlProcessingManager extends XmlProcessingNative {
	private MOMLContext context;
	public XmlProcessingManager(MOMLContext aContext) {
		this.context = aContext;
	}

	/**
	 * Returns null when there is no call context or no caller, so native code gets a null path
	 * instead of this method throwing.
	 */
	private static String getCallerRelativePath(CallContext ctx) {		
		if(ctx == null || ctx.getCaller() == null)
			return null;
		return ctx.getCaller().uiElement.getRelativePath();
	}
	
	public String groupByOrder(CallContext ctx, String xpathStr, String attributeName, int sequence, String targetAttributeName) {
		
		String relativePath = getCallerRelativePath(ctx);
		ExpressionEvaluator eval = new ExpressionEvaluator(context, ctx);
		String evaluatedXpathStr = eval.evaluateAttr(xpathStr);		
		return super.groupByOrder(this.context, relativePath, xpathStr, attributeName, sequence, targetAttributeName, evaluatedXpathStr);		
	}	
}
