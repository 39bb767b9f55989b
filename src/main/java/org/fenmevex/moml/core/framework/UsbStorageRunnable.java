/*
 * Posted task that runs the USB storage monitor's script callback.
 */
package org.fenmevex.moml.core.framework;

final class UsbStorageRunnable implements Runnable {
    private UsbStorageReceiver receiver;

    UsbStorageRunnable(UsbStorageReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
    public final void run() 
	{
    	// Skips when no call context is set; the callback name was checked when the task was
    	// posted.
    	if(receiver.owner.callContext != null)
    		receiver.owner.momlContext.getFuncManager().functionExecute(receiver.owner.callContext, receiver.owner.callbackName);
    }
}
