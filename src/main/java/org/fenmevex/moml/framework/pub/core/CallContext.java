/*
 * Describes who issued a script call: the caller layout, its parent layout, whether the call came
 * from a function, and optionally an explicit source location. getMomlContext resolves the context
 * from the caller first and then the parent. getSrcFileInfo produces a "file(line)" text for
 * messages, using an explicit value when one was set.
 */
package org.fenmevex.moml.framework.pub.core;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class CallContext {
	
	private MOMLUIFrameLayout parent;
	private MOMLUIFrameLayout caller;
	private boolean fromFunction;
	private String srcFileInfo;
	
	/**
	 * Copies all four fields, including srcFileInfo; copy() below leaves srcFileInfo out.
	 */
	public CallContext(CallContext src) {
		this.parent = src.getParent();
		this.caller = src.getCaller();
		this.fromFunction = src.getFromFunction();
		this.srcFileInfo = src.getSrcFileInfo();
	}
	
	public CallContext(MOMLUIFrameLayout caller) {
		// A null caller leaves parent and caller null and fromFunction false.
		if (caller != null) {
			this.parent = caller.superView;
			this.caller = caller;
			this.fromFunction = false;
		}
	}
	
	public CallContext(MOMLUIFrameLayout parent, MOMLUIFrameLayout caller, boolean fromFunction) {
		this.parent = parent;
		this.caller = caller;
		this.fromFunction = fromFunction;
	}

	public CallContext copy() {
		return new CallContext(this.parent, this.caller, this.fromFunction);
	}

	public MOMLUIFrameLayout getCaller() {
		return caller;
	}

	public String getCallerFullId() {
		if (caller != null) {
			return caller.getFullId();
		} else {
			return "";
		}
	}

	public boolean getFromFunction() {
		return fromFunction;
	}
	
	public MOMLContext getMomlContext() {
		// Returns null when neither caller nor parent is set.
		if (this.caller != null) {
			return this.caller.getMomlContext();
		} else if (this.parent != null) {
			return this.parent.getMomlContext();
		}
		
		return null;
	}

	public MOMLUIFrameLayout getParent() {
		return parent;
	}
	
	public String getParentFullId() {
		if (this.parent != null) {
			return this.parent.getFullId();
		} else {
			return "";
		}
	}

	public String getSrcFileInfo() {
		if (MOMLMisc.isNotEmpty(this.srcFileInfo)) {
			return srcFileInfo;
		} else if (caller != null) {
			return caller.uiElement.getFilePath() + "(" +  caller.uiElement.getLineNumber() + ")";
		} else {
			return "";
		}
	}

	public void setFromFunction(boolean fromFunction) {
		this.fromFunction = fromFunction;
	}

	public void setParent(MOMLUIFrameLayout parent) {
		this.parent = parent;
	}

	public void setSrcFileInfo(String docKey, int lineNumber, int columnNumber) {
		this.srcFileInfo = docKey + "(" + lineNumber + ")";
	}
}
