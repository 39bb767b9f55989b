/*
 * EventDispatcher subclass that only passes the context to its parent constructor.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class BaseStackObject extends EventDispatcher {

	public BaseStackObject(MOMLContext context) {
		super(context);
	}	
}
