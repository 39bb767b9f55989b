/*
 * A MOMLObject for a UI layout: the overridden createInternal makes the internal wrapper a
 * LayoutWrapper. The constructor keeps a typed reference to it so that the UI calls can forward to
 * it without casting.
 */
package org.fenmevex.moml.framework.pub.core;

import android.widget.FrameLayout;

import org.fenmevex.moml.core.framework.JniObjectWrapper;
import org.fenmevex.moml.core.framework.LayoutWrapper;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class MOMLUIObject extends MOMLObject {
    private LayoutWrapper wrapper;

    public MOMLUIObject(MOMLUIFrameLayout uiLayout) {
        super(uiLayout.getMomlContext(), uiLayout);
        // The cast holds because the super constructor built internal through the createInternal
        // below.
        wrapper = (LayoutWrapper)internal;
    }

    @Override
    protected final JniObjectWrapper createInternal(MOMLContext context, Object object) {
        return new LayoutWrapper((MOMLUIFrameLayout)object);
    }

    public MOMLUIObject findWindow(String id) {
        return wrapper.getUIObject(id);
    }

    public String getElementName() {
        return wrapper.getElementName();
    }

    public FrameLayout getFrameLayout() {
        return wrapper.getFrameLayout();
    }

    public MOMLUIObjectHandler getHandler() {
        return wrapper.getUIObjectHandler();
    }

    public String getIdName() {
        return wrapper.getId();
    }

    public MOMLUIObject getObject(String type, int id) {
        JniObjectWrapper current = this.internal;
        return null;
    }

    public String runCommand(String command, String element) {
        return wrapper.runCommand(command, element);
    }

    public void setHandler(MOMLUIObjectHandler handler) {
        wrapper.setUIObjectHandler(handler);
    }

    /**
     * Points the existing wrapper at another layout; the wrapper object itself stays the same.
     */
    public void setUiControl(MOMLUIFrameLayout uiLayout) {
        wrapper.setLayout(uiLayout);
    }
}
