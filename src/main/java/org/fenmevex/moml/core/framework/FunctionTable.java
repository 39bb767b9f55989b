/*
 * Parses a signature string into a name and an argument list, and keeps the handlers that receive
 * a call context. For "show(a, b)" the name is "show" and the args are ["a", "b"]; without both
 * brackets, the whole string becomes the name and args is empty. When MOMLMisc.isNotEmpty rejects
 * the input, name, args and handlers all stay null.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public final class FunctionTable {
    private String name;
    private ArrayList args;
    private ArrayList handlers;

    public FunctionTable(String name) {
        if (MOMLMisc.isNotEmpty(name)) {
            int openBracketIndex = name.indexOf('(');
            // The last ')' is used, so inner brackets stay part of the argument text.
            int closeBracketIndex = name.lastIndexOf(')');
            if (openBracketIndex != -1 && closeBracketIndex != -1) {
                this.name = name.substring(0, openBracketIndex);
                this.args = splitArgs(name.substring(openBracketIndex + 1, closeBracketIndex));
            } else {
                this.name = name;
                this.args = new ArrayList();
            }

            this.handlers = new ArrayList();
        }
    }

    private static ArrayList splitArgs(String arguments) {
        ArrayList argList = new ArrayList();

        if (arguments != null && arguments.length() != 0) {
            // Splits on commas and trims each piece: "a,,b" gives ["a", "", "b"], while "a," gives
            // ["a"], because String.split drops trailing empty strings.
            String[] items = arguments.split(",");

            for (int i = 0; i < items.length; ++i) {
                argList.add(items[i].trim());
            }
        }

        return argList;
    }

    /**
     * Returns the position of an exact, trimmed argument name, or -1 when it is absent.
     */
    public final int indexOfArg(String argument) {
        return this.args.indexOf(argument);
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Replaces this table's list with the source's list object, so both tables then share one
     * handler list; a table with null handlers is left unchanged.
     */
    public final void inheritHandlers(FunctionTable source) {
        if (this.handlers != null) {
            this.handlers = source.handlers;
        }
    }

    public final void addHandler(ContextElement handler) {
        if (handlers != null) {
            handlers.add(handler);
        }
    }

    /**
     * Passes the same context to each handler through setCallContext, in insertion order.
     */
    public final void invokeHandlers(CallContext context) {
        if (handlers != null) {
            Iterator i = handlers.iterator();

            while (i.hasNext()) {
                ContextElement handler = (ContextElement) i.next();
                handler.setCallContext(context);
            }
        }
    }

	/**
	 * Read-only view backed by the live list, so later additions show through it.
	 */
	public final List getHandlers() {
        return Collections.unmodifiableList(handlers);
    }
}
