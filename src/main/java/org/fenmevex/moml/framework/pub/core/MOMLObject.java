/*
 * Wraps a script-side object in a JniObjectWrapper and forwards property reads and writes and
 * function calls to it. The wrapper comes from createInternal, which subclasses override to supply
 * their own wrapper type.
 */
package org.fenmevex.moml.framework.pub.core;

import org.fenmevex.moml.core.framework.JniObjectWrapper;

public class MOMLObject {
    public JniObjectWrapper internal;

    public MOMLObject(MOMLContext context, Object object) {
        if (this.internal == null) {
            this.internal = createInternal(context, object);
        }
    }

    /**
     * Called from the constructor before any subclass field initializers have run, so an override
     * must rely only on its arguments.
     */
    protected JniObjectWrapper createInternal(MOMLContext context, Object object) {
        return new JniObjectWrapper(context, object);
    }

    public Object functionCall(String functionName, Object... arguments) {
        return internal.callFunction(functionName, arguments);
    }

    public MOMLObject getObject(String type, int id) {
        JniObjectWrapper current = this.internal;
        return null;
    }

    /**
     * Float values use the separate getPropertyFloat and setPropertyFloat calls, which return and
     * take a double.
     */
    public Object getProperty(String property) {
        return internal.getAttr(property);
    }

    public double getPropertyFloat(String property) {
        return internal.getFloatAttr(property);
    }

    public void setProperty(String property, Object value) {
        internal.setAttr(property, value);
    }

    public void setPropertyFloat(String property, double value) {
        internal.setFloatAttr(property, value);
    }
}
