/*
 * Keeps FunctionTable entries unique by name: adding a table whose name already exists merges it
 * into the stored entry instead of appending. invokeAll hands a call context to every table in
 * insertion order.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.CallContext;

public final class FunctionList extends MOMLElement {
    private ArrayList callSpecs;

    public FunctionList() {
        callSpecs = new ArrayList();
    }

    /**
     * Scans in insertion order for the table whose name equals the given one and returns the first
     * match, or null when none matches.
     */
    public final FunctionTable setUiFileName(String name) {
        Iterator i = callSpecs.iterator();
        FunctionTable spec;

        do {
            if (!i.hasNext()) {
                return null;
            }

            spec = (FunctionTable) i.next();
        } while (!spec.getName().equals(name));

        return spec;
    }

    public final void addCallSpec(FunctionTable functionTable) {
        // On a duplicate name, the stored table keeps its position and takes over the new table's
        // handlers.
        FunctionTable table = setUiFileName(functionTable.getName());

        if (table == null) {
            callSpecs.add(functionTable);
        } else {
            table.inheritHandlers(functionTable);
        }
    }

    public final void invokeAll(CallContext context) {
        FunctionTable table;
        // The loop's update clause runs invokeHandlers after each next(), so every stored table
        // receives the context.
        for (Iterator i = callSpecs.iterator(); i.hasNext(); table.invokeHandlers(context))
            table = (FunctionTable) i.next();
    }
}
