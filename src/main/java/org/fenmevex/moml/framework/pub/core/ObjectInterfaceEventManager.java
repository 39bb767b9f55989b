/*
 * Keeps one EventFunctionRegistry per target name, created on the first listener added for that
 * target. Every lookup goes through that map. When a target has no registry, queries answer false
 * or null and removal does nothing.
 */
package org.fenmevex.moml.framework.pub.core;

import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.core.framework.EventFunctionRegistry;

public class ObjectInterfaceEventManager {
    private HashMap listenersByName;

    public ObjectInterfaceEventManager(MOMLContext momlContext) {
        this.listenersByName = new HashMap();
    }

    public void addEventListener(CallContext context, String targetName, String eventName, String functionName) {
        // Creates the registry on demand, so adding to an unknown target works without any earlier
        // set-up.
        EventFunctionRegistry registry = (EventFunctionRegistry) listenersByName.get(targetName);
        if (registry == null) {
            registry = new EventFunctionRegistry();
            listenersByName.put(targetName, registry);
        }
        registry.addFunction(eventName, functionName, context);
    }

    public boolean existsObjectEventFunction(String targetName, String eventName, ObjectEventFunction listener) {
        EventFunctionRegistry registry = (EventFunctionRegistry) listenersByName.get(targetName);
        return registry != null ? registry.containsFunction(eventName, listener) : false;
    }

    public ArrayList getCloneFuncNames(String targetName, String eventName) {
        EventFunctionRegistry registry = (EventFunctionRegistry) listenersByName.get(targetName);
        // Returns null rather than an empty list when the target has no registry, so callers must
        // check for null.
        return registry != null ? registry.getFunctions(eventName) : null;
    }

    public boolean listenerExists(String targetName, String eventName) {
        EventFunctionRegistry registry = (EventFunctionRegistry) listenersByName.get(targetName);
        // False both for an unknown target and for a known target with no functions for this
        // event.
        return registry != null && registry.hasFunctions(eventName);
    }

    /**
     * Does nothing for an unknown target; no empty registry is created here.
     */
    public void removeEventListener(String targetName, String eventName, String functionName) {
        EventFunctionRegistry registry = (EventFunctionRegistry) listenersByName.get(targetName);
        if (registry != null) {
            registry.removeFunction(eventName, functionName);
        }
    }
}
