/*
 * Runnable that AccelerometerListener posts after each reading; it runs the script function at the
 * handler's callbackPath with its callContext through the function manager.
 */
package org.fenmevex.moml.core.framework;

final class AccelerometerCallTask implements Runnable {
    
    private AccelerometerListener listener;
    
    AccelerometerCallTask(AccelerometerListener listener) {
        this.listener = listener;
    }
    
    public final void run() {
        listener.handler.context.getFuncManager().functionExecute(listener.handler.callContext, listener.handler.callbackPath);
    }
}
