package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Stack;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
 * Adds no event behaviour to EventDispatcher; getName() stays "unknown".
 */
public class BaseStackObject extends EventDispatcher {
	
	static {
		String className = BaseStackObject.class.getName();
	}

	public BaseStackObject(MOMLContext context) {
		super(context);
		new Stack();
		new  ArrayList();
	}	
}
