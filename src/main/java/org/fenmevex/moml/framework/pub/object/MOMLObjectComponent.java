/*
 * Builds a named script component through ElementRegistry and forwards calls to it. The
 * constructor wraps itself in a MOMLBaseObjectComponent, makes sure the inherited obj exists, then
 * asks the registry for the component using the view's Android context. Function calls, the base
 * component and API info all come from that component.
 */
package org.fenmevex.moml.framework.pub.object;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.ElementRegistry;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLObjectComponent extends EventDispatcher {

	private String name;
	
	private MOMLBaseObjectComponent baseComponent;
	private MOMLComponent component;
	
	public MOMLObjectComponent(MOMLContext context, String name) {
		super(context);
		this.name = name;
		
		baseComponent = new MOMLBaseObjectComponent(this);
		
		// obj must exist first because it is passed to createComponent.
		if (this.obj == null) {
			this.obj = new MOMLObject(context, this);
		}
		
		component = ElementRegistry.getInstance().createComponent(context.getMomlView().getContext(), name, baseComponent, obj);
	}

	public String callFunction(String callName, ArrayList argument) {
		return component.callFunction(callName, argument);
	}
	
	public MOMLComponent getBase() {
		return component.getBase();
	}
	
	public MOMLComponent getComponent() {
		return component;
	}
	
	public ObjectApiInfo getComponentObjectApiInfo() {
		return component.getObjectApiInfo();
	}
	
	@Override
	public String getName() {
		return name;
	}
}
