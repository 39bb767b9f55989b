package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Bridges native calls to a target object. Calls run in the target's own frame when it is a
 * MOMLUIFrameLayout, otherwise in the root container.
 */
public class JniObjectWrapper {
    private MOMLContext context;
    private Object target;
    private CallContext callContext;

    public JniObjectWrapper(MOMLContext context, Object target) {
    	this.context = context;
    	this.target = target;
    	if (target instanceof MOMLUIFrameLayout) {
    		this.callContext = new CallContext((MOMLUIFrameLayout)target);
    	} else {
    		this.callContext = new CallContext(context.getMomlView().getRootContainer());
    	}
    }

    public final int setAttr(String name, double value) {
    	return setFloatAttr(name, value);
    }
    
    /**
     * The number goes in as attribute text, a whole number without a fraction: 3.0 gives "3".
     */
    public final int setFloatAttr(String name, double value) {
    	return setAttr(name, (value == (int)value) ? Integer.toString((int)value) : Double.toString(value));
    }
    
    /**
     * Value must be a String for ControlView targets.
     */
    public final int setAttr(String name, Object value) {
    	if (target instanceof ControlView) {
    		((ControlView)target).setAttrValue(name, (String)value);
    	}
    	return 0;
    }
    
    public final Object getAttr(String name) {
    	if (target instanceof ControlView) {
    		return ((ControlView)target).getAttrValue(name);
    	}
    	return null;
    }
    
    public final Object callFunction(String name, Object...args) {
    	Object []ret = context.callObjectFunctionForJni(callContext, target, name, new Object[0], 
   			(args == null)?(new Object[0]):args
    		);

    	// The result slot is returned only when the status equals the shared valueFour constant,
    	// otherwise null.
    	return (ret[0].equals(Integer.valueOf(UrlSchemePrefixes.valueFour)))?ret[UrlSchemePrefixes.valueTwo]:null;
	}

    /**
     * Returns -1 when the attribute is missing. A present value is read as a number from its
     * leading digits, e.g. "12.5px" gives 12.5.
     */
    public final double getFloatAttr(String name) {
    	Object value = getAttr(name);
    	if (value == null) {
    		return -1f;
    	}
    	return MOMLMisc.parseLeadingDouble((String)value);
    }
}
