/*
 * Represents a named event source within one MOML context. Listeners are stored in an
 * ObjectInterfaceEventManager as function names resolved against the caller's function container.
 * dispatchEvent turns each listener into a "function.name('v1', 'v2')" script, runs it against the
 * root container, and then always forwards the event to WebKit.
 */
package org.fenmevex.moml.framework.pub.core;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenmevex.moml.framework.util.MOMLMisc;

public class EventObject {
	private MOMLContext momlContext;
	private String name;
	
	private ObjectInterfaceEventManager eventManager;
	
	public EventObject(MOMLContext momlContext, String name) {
		this.momlContext = momlContext;
		this.name = name;
		
		this.eventManager = new ObjectInterfaceEventManager(this.momlContext);
	}
	
	public static String makeFunctionScript(String functionString, ArrayList params) {
		// Param values are escaped with escapeJsString and wrapped in single quotes. For "onTap"
		// with ["n1","v1","n2","v2"] the result is function.onTap('v1', 'v2'). A null list throws
		// NullPointerException.
		StringBuffer sb = new StringBuffer("");
		
		sb.append("function.");
		sb.append(functionString);
		sb.append("(");
		
		int size = 0;
		
		if (params.size() > 0) {
			// Integer division drops a trailing unpaired entry; for example, five entries give two
			// arguments.
			size = params.size() / 2;
		}

		// params hold name/value pairs; only the values are passed
		for (int i = 0; i < size; i++) { 
			if (i != 0) {
				sb.append(", ");
			}
			sb.append("'");
			sb.append(MOMLMisc.escapeJsString((String) params.get((i << 1) + 1)));
			sb.append("'");
		}
		
		sb.append(")");

		return sb.toString();
	}
	
	public void addEventListener(CallContext caller, String eventType, String funcWithParams) {	
		String funcName = funcWithParams;
				
		if (caller != null) {
			// With a caller the name becomes a full path in the caller's function container; with
			// a null caller it is stored as given.
			funcName = this.momlContext.getFuncManager().getFunctionContainerFullPath(caller, funcWithParams);
		}
		
		this.eventManager.addEventListener(caller, getName(), eventType, funcName);
	}

	public void dispatchEvent(String type, ArrayList params) {
		// trigger construct local javascript for event handler
		ArrayList arr = this.eventManager.getCloneFuncNames(getName(), type); 
		
		if (arr != null) {
			Iterator iter = arr.iterator();
			// Every handler script is run with the root container as caller, whichever object
			// registered it.
			CallContext caller = new CallContext(this.momlContext.getMomlView().getRootContainer());
			
			while (iter.hasNext()) {
				ObjectEventFunction func = (ObjectEventFunction) iter.next();
				
				// Each function is checked against the current registrations before it runs, so a
				// listener that is no longer registered is skipped.
				if (this.eventManager.existsObjectEventFunction(getName(), type, func)) { 
					String script = makeFunctionScript(func.getFuncName(), params);
					new MOMLScriptManager().parserResultStr(this.momlContext.getId(), caller, script);
				}
			}
		}
		
		// Runs even when no listener is registered.
		this.momlContext.dispatchEventToWebKit(getName(), type, params);
	}

	public String getName() {
		return name;
	}

	public void removeEventListener(CallContext caller, String eventType, String funcWithParams) {
		String funcName = funcWithParams;
		
		if (caller != null) {
			// Resolved the same way as in addEventListener, so the same caller and text find the
			// registered name.
			funcName = this.momlContext.getFuncManager().getFunctionContainerFullPath(caller, funcWithParams);
		}
		
		this.eventManager.removeEventListener(getName(), eventType, funcName);
	}
}
