/*
 * Runnable that executes the script function at the receiver owner's callbackPath through the
 * function manager, and does nothing while no call context is set.
 */
package org.fenmevex.moml.core.framework;

final class BatteryCallbackTask implements Runnable {
    
    private BatteryReceiver batteryReceiver;
    
    BatteryCallbackTask(BatteryReceiver receiver) {
        this.batteryReceiver = receiver;
    }
    
    public final void run() {
        if (batteryReceiver.owner.callContext != null) {
            batteryReceiver.owner.context.getFuncManager().functionExecute(batteryReceiver.owner.callContext, batteryReceiver.owner.callbackPath);
        }
    }
}
