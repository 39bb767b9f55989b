/*
 * Posted task that runs the proximity sensor's script callback through the owner's function
 * manager.
 */
package org.fenmevex.moml.core.framework;

final class ProximitySensorRunnable implements Runnable {
    private ProximitySensorListener listener;

    ProximitySensorRunnable(ProximitySensorListener listener) {
		super();
		this.listener = listener;
	}

	@Override
    public final void run() 
	{
    	// Reads callContext and callbackName when the task runs, so a setCallback made after
    	// posting decides what runs.
    	listener.owner.momlContext.getFuncManager().functionExecute(listener.owner.callContext, listener.owner.callbackName);
    }
}
