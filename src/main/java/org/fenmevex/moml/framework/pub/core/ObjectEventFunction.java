/*
 * Holds the name of a script function to call for an event and the call context it runs in.
 */
package org.fenmevex.moml.framework.pub.core;

public class ObjectEventFunction {
    private CallContext callContext;
    private String funcName;
 
    public ObjectEventFunction(String funcName) {
        this.funcName = funcName;
    }

    public final CallContext getCallContext() {
        return this.callContext;
    }
 
    public String getFuncName() {
        return this.funcName;
    }
 
    public void setCallContext(CallContext callContext) {
        // A null argument is ignored, so the context set before stays in place.
        if (callContext != null) {
            this.callContext = callContext;
        }
    }
}
