/*
 * Lets an object handle a named method call with parameters, reporting success and writing any
 * result into a Return holder.
 */
package org.fenmevex.moml.framework.pub.core;

public interface FunctionHandler {
	static class Return {
		public String value;
	}

	boolean callObjectFunction(String method, FunctionHandler.Return result, Object[] params);
}
