/*
 * Keeps an ordered list of function elements for a MOML context. The list can be run through the
 * superclass's executeFunctionsInOrder or given a shared call context.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLFuncManager;

public final class FunctionManager extends MOMLFuncManager {
    private ArrayList functions = new ArrayList();

    public FunctionManager(MOMLContext context) {
    	super(context);
    }
    
    /**
     * Passes null as the first argument and the stored list in insertion order.
     */
    public final void executeInOrder() {
    	executeFunctionsInOrder(null, functions);
    }

    public final void addFunction(ContextElement action) {
        functions.add(action);
    }

    /**
     * Hands the same callContext to each stored element through setCallContext, in insertion
     * order.
     */
    public final void invokeAll(CallContext callContext) {
        int size = functions.size();
        for (int i = 0; i < size; i++) {
            ((ContextElement)functions.get(i)).setCallContext(callContext);
        }
    }
}
