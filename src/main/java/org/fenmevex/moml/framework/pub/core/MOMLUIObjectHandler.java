/*
 * Callbacks a host registers to create child UI objects and to handle their named events.
 */
package org.fenmevex.moml.framework.pub.core;

public interface MOMLUIObjectHandler {
    MOMLUIObject onCreateChild(MOMLUIObject parent, String elementName, String id);

    boolean onEvent(MOMLUIObject uiObject, String eventName);
}
