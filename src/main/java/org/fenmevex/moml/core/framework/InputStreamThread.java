/*
 * Background thread that fetches a resource through the context's ResFileManager and hands the
 * stream to an InputStreamListener through a Handler. start shows the "parser.requestUrl" lock
 * screen and, when there is a listener, increments the busy counter. run loads the resource and
 * posts an InputStreamNotifier, which decrements the counter. start must be used to launch the
 * thread so these show/hide and increment/decrement pairs match.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;

import java.io.InputStream;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.InputStreamListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public final class InputStreamThread extends Thread {
	MOMLContext context;
	CallContext callContext;
	String resName;
	String tag;
	InputStreamListener listener;
	private Handler handler;

    public InputStreamThread(MOMLContext context, CallContext callContext, String resName, String tag, InputStreamListener listener, Handler handler) {
        super();
        setName("inputStream");
        this.context = context;
        this.resName = resName;
        this.listener = listener;
        this.tag = tag;
        this.callContext = callContext;
        this.handler = handler;
    }

    /**
     * Without a listener, nothing is posted and no "parser.sendInputStream" lock screen is shown.
     */
    private void notifyListener(InputStream inputStream) {
        if (this.listener != null) {
        	context.getApplicationInfo().showProgressLockScreen("parser.sendInputStream");
            handler.post(new InputStreamNotifier(this, inputStream));
        }
    }

    /**
     * If loading throws, the stack trace is printed and the listener still receives a null stream.
     */
    public final void run() {
    	InputStream input = null;
    	try {
    		input = context.getResFileManager().getResource(this.resName);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	notifyListener(input);
    	// Closes the lock screen opened in start, while the "parser.sendInputStream" one stays up
    	// until the notifier runs.
    	context.getApplicationInfo().hideProgressLockScreen("parser.requestUrl");
    }

    /**
     * The counter is raised only with a listener, because only then will an InputStreamNotifier
     * run to lower it.
     */
    public final synchronized void start() {
    	context.getApplicationInfo().showProgressLockScreen("parser.requestUrl");
        if (this.listener != null) {
        	context.getBusyCounter().increment();
        }
        super.start();
    }
}
