/*
 * Element that hosts a component which the element registry creates from this element's name, adds
 * the component's view as its child, and forwards calls, events, layout and the initial update to
 * it. onEventComponent() lets the component send an event to the element's normal dispatch instead
 * of back to its own handler.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.CustomUIComponent;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.ElementRegistry;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLUIComponentWindow extends ControlView {

	private MOMLUIComponent component;
	private CustomUIComponent componentHost = new CustomUIComponent(this);
	
	public MOMLUIComponentWindow(MOMLContext context, MOMLUIFrameLayout parent, ElementBuildInfo info) {
		super(context, parent, info);
		
		// Creates the UI object when the base class has not set one, so the registry always gets a
		// non-null one.
		if (uiObject == null) {
			uiObject = new MOMLUIObject(this);
		}
		
		component = ElementRegistry.getInstance().createUiComponent(getWindowContext(), info.getName(), componentHost, uiObject);

		View view = component.createView(this.getContext());
		// A component may return no view, in which case this element has no child.
		if (view != null) {
			super.addView(view);
		}
	}
	
	public String callFunction(String aCommand, ArrayList aParam) {
		return component.callFunction(aCommand, aParam);
	}

	@Override
	public boolean fireEvent(String aName) {
		// Events go to the component, and its boolean result is returned unchanged.
		return component.onEvent(aName);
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
	public void momlUpdateLayout() {
		super.momlUpdateLayout();
		
		// The margins become the component's position and the params' width and height its size;
		// these may be the negative MATCH_PARENT or WRAP_CONTENT values rather than pixels. Any
		// other params type places the component at 0,0.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams)layoutParams;
			component.layout(fParams.leftMargin, fParams.topMargin, layoutParams.width, layoutParams.height);
		} else if (layoutParams instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)layoutParams;
			component.layout(lParams.leftMargin, lParams.topMargin, layoutParams.width, layoutParams.height);
		} else {
			component.layout(0, 0, layoutParams.width, layoutParams.height);
		}
	}
	
	public boolean onEventComponent(String aName) {
		// Calls the base dispatch directly, bypassing the fireEvent() override that would pass the
		// event back to the component.
		return super.fireEvent(aName);
	}
	
	@Override
	protected final void onInitialUpdate() {
		super.onInitialUpdate();
		// The base update runs first, then the component's.
		component.onInitialUpdate();
	}
}
