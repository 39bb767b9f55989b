/*
 * Deferred runner for one named event of a control. setEventName fixes the event, then run offers
 * it to the control's uiObjectHandler and falls back to the action script in the attribute of the
 * same name when there is no handler or the handler returns false.
 */
package org.fenmevex.moml.core.framework;

final class EventRunnable implements Runnable {
    private String eventName;
    private ControlView owner;

    EventRunnable(ControlView owner) {
        this.owner = owner;
    }

    final Runnable setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.owner.uiObjectHandler == null || !this.owner.uiObjectHandler.onEvent(this.owner.uiObject, this.eventName)) {
            this.owner.runAction(this.owner.getAttrValue(this.eventName));
        }
    }
}
