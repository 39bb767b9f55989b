/*
 * Posted task that runs the light sensor's script callback through the owner's function manager.
 */
package org.fenmevex.moml.core.framework;

final class LightSensorRunnable implements Runnable {
    private LightSensorListener listener;

    LightSensorRunnable(LightSensorListener listener) {
		super();
		this.listener = listener;
	}

	@Override
    public final void run() 
	{
    	// The fields are read when the task runs, so a callback changed after posting is the one
    	// used; with no call context, nothing runs.
    	if(listener.owner.callContext != null)
        	listener.owner.momlContext.getFuncManager().functionExecute(listener.owner.callContext, listener.owner.callbackName);
    }
}
