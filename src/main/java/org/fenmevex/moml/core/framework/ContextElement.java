/*
 * Element that carries a CallContext and pushes each new one down to its direct ContextElement
 * children, which repeat the push recursively; children of other element types are skipped, along
 * with everything beneath them.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.CallContext;

public final class ContextElement extends MOMLElement {
	private CallContext callContext = null;
	
	public final CallContext getCallContext() {
		return callContext;
	}
	
	public final void setCallContext(CallContext context) {
		callContext = context;
		int count = getItemSize();
		MOMLElement item = null;
		for (int i = 0; i < count; i++) {
			item = getItem(i);
			if (item instanceof ContextElement) {
				((ContextElement)item).setCallContext(context);
			}
		}
	}
}
