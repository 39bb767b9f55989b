/*
 * Resolves element names to classes and ids to views for one MOMLContext. registerElementClass
 * fills a map from element name to fully qualified class name, and getElementClass reads it. The
 * two find methods search for a view by id, either relative to a calling view or from the root
 * container.
 */
package org.fenmevex.moml.core.framework;

import java.util.HashMap;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public final class LayoutResolver {

    private MOMLContext context;
	private HashMap<String, String> classNames;
	
	public LayoutResolver(MOMLContext context) {
        classNames = new HashMap<String, String>();
        this.context = context;
    }

    public static MOMLUIFrameLayout findCallerUIView(CallContext ic, String parId, boolean splitDots) {
		MOMLUIFrameLayout frameLayout = null;
		if (ic == null) {
			return null;
		}
		String callerId = ic.getCallerFullId();
		if (callerId == null || callerId.length() == 0) {
			return null;
		} else {
			frameLayout = ic.getCaller();
			// Calls made from a function search from the caller's parent, unless the id is
			// relative (caller, prev or next, alone or with a dotted suffix); a relative id stays
			// anchored at the caller.
			if (ic.getFromFunction()
					&& !parId.startsWith("caller.")
					&& !parId.startsWith("prev.")
					&& !parId.startsWith("next.")
					&& !parId.equals("caller")
					&& !parId.equals("prev")
					&& !parId.equals("next")) {
				frameLayout = ic.getParent();
			}
			if (frameLayout != null) {
				frameLayout = frameLayout.findUIView(parId, splitDots,
						!ic.getFromFunction(), ic.getFromFunction(), 0);
			}
		}
		return frameLayout;
	}
	
	public final Class<?> getElementClass(String localName) {
		try{
			// A name that was never registered, or was registered with an empty class name,
			// returns null; a class that cannot be loaded is printed and also returns null.
			String classPath = classNames.get(localName);
			if( MOMLMisc.isNotEmpty(classPath) ){
				return Class.forName(classPath);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	public final void registerElementClass(String localName, String classFullName) {
		try {
			// Registering a name a second time replaces its earlier class name.
			classNames.put(localName, classFullName);
			
			StringBuilder sb = new StringBuilder();
			sb.append("classFullName : ");
			sb.append(classFullName);
			sb.append(", elementName : ");
			sb.append(localName);
        } catch (Exception e) {
			e.printStackTrace();
        }
	}
	
	public final MOMLUIFrameLayout findRootUIView(String parId) {
		// The search starts from the root container of the context's view, with all three flags
		// off.
		MOMLUIFrameLayout frameLayout = context.getMomlView().getRootContainer().findUIView(parId, false, false, false, 0);
		
		return frameLayout;
	}
	
}
