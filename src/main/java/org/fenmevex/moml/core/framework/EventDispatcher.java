/*
 * Base for script-visible objects: it holds the MOMLContext and an EventObject created under the
 * object's name. It routes listener registration either to the web view layer or to that
 * EventObject. getObjectApiInfo lazily builds one description that registers addEventListener and
 * removeEventListener.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.EventObject;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class EventDispatcher {
	private MOMLContext context = null;

	private EventObject events = null;
    public MOMLObject obj;

    /**
     * Static, so every subclass shares one cached description, built on the first getObjectApiInfo
     * call.
     */
    public static ObjectApiInfo objApiInfo = null;
    public static ObjectApiInfo getObjectApiInfo() {
        if (objApiInfo == null) {
            objApiInfo = ObjectApiInfo.createObjectApiInfo("baseObject",
                    "1.0.0",
                    "1.0.0",
                    "",
                    EventDispatcher.class.getSuperclass());
            objApiInfo.registerMethod("addEventListener", null, true, 2,
                    "1.0.7",
                    "1.0.7",
                    "");
            objApiInfo.registerMethod("removeEventListener", null, true, 2,
                    "1.0.7",
                    "1.0.7",
                    "");
        }
        
        return objApiInfo;
    }

	public EventDispatcher(MOMLContext context) {		
		this.context  = context;
		// getName runs inside this constructor, so a subclass override executes before that
		// subclass's own fields are initialised.
		this.events = new EventObject(context, getName());
	}
	
	public MOMLContext getMomlContext() {
		return context;
	}
	
	public void onDestroyObject() {
	}	

	public String getName() {
        return "unknown";
	}
	
	public void addEventListener(CallContext callContext, String name, String function) {
		
		MOMLUIFrameLayout senderObj = callContext.getCaller();
		// Registrations whose caller is missing or is not a ControlView are dropped without
		// notice.
		if (senderObj == null || senderObj instanceof ControlView == false) return;
		ControlView view = (ControlView)senderObj;
		
		String isWebViewOverlay = view.getAttrValue("isWebViewOverlay");
		// A caller whose isWebViewOverlay attribute is exactly "true" registers with the web layer
		// under this object's name; every other caller uses the local EventObject.
		if ( (isWebViewOverlay != null) && (isWebViewOverlay.equals("true"))) {
			getMomlContext().addEventListenerToWebKit(getName(), name, function);
		}
		else {
			events.addEventListener(callContext, name, function);
		}
	}
	
	public void removeEventListener(CallContext callContext, String name, String function) {
		events.removeEventListener(callContext, name, function);
	}

	public void dispatchEvent(String name, ArrayList attributes) {
		events.dispatchEvent(name, attributes);
	}

	public Context getWindowContext() {
		// Requires the context to have a MOML view; the window context is taken from that view.
		return context.getMomlView().getContext();
	}
}
