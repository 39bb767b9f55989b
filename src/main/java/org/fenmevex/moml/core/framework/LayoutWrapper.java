/*
 * Exposes one MOMLUIFrameLayout to the JniObjectWrapper layer. Commands reach the layout only when
 * it is a ControlView. The handler, element name and id are read straight from the wrapped
 * layout's fields, and getUIObject finds another view by id relative to this one.
 */
package org.fenmevex.moml.core.framework;

import android.widget.FrameLayout;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObjectHandler;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public final class LayoutWrapper extends JniObjectWrapper {
	private MOMLUIFrameLayout layout;

	public LayoutWrapper(MOMLUIFrameLayout layout) {
		super(layout.getMomlContext(), layout);
		this.layout = layout;
	}

	public final String runCommand(final String commandName, final String jsonParameters) {
		// A layout that is not a ControlView answers every command with an empty string.
		if (layout instanceof ControlView) {
			return ((ControlView)layout).runCommand(commandName,jsonParameters);
		} else {
			return "";
		}
	}
	
	public final MOMLUIObjectHandler getUIObjectHandler() {
		return layout.uiObjectHandler;
	}
	
	public final void setUIObjectHandler(MOMLUIObjectHandler uiObjectHandler) {
		layout.uiObjectHandler = uiObjectHandler;
	}
	
	public final void setLayout(MOMLUIFrameLayout layout) {
		this.layout = layout;
	}

    public final String getElementName() {
		return layout.uiElement.getName();
    }

    public final String getId() {
		return layout.id;
    }

    public final MOMLUIObject getUIObject(String id) {
		CallContext ic = new CallContext(layout);
		
		layout.getMomlContext().getUIManager();
		// The id is resolved with this layout as the caller, and dots in it are not split.
		MOMLUIFrameLayout frameLayout = LayoutResolver.findCallerUIView(ic, id, false);
		if (frameLayout != null) {
			// The MOMLUIObject is created once for each found view and stored on it, so repeated
			// calls return the same object.
			if (frameLayout.uiObject == null) {
				frameLayout.uiObject = new MOMLUIObject(frameLayout);
			}
			return frameLayout.uiObject;
		} else {
			return null;
		}
    }

    public final FrameLayout getFrameLayout() {
		return layout;
    }
}
