/*
 * Runnable posted by InputStreamThread to its Handler to deliver a loaded resource stream to the
 * listener on the Handler's thread. Afterwards it undoes the busy-counter increment made in
 * InputStreamThread.start. It also hides the "parser.sendInputStream" lock screen that
 * notifyListener showed.
 */
package org.fenmevex.moml.core.framework;

import java.io.InputStream;

final class InputStreamNotifier implements Runnable {
    private InputStreamThread owner;
    private final InputStream stream;

    InputStreamNotifier(InputStreamThread inputStreamThread, InputStream inputStream) {
        this.owner = inputStreamThread;
        this.stream = inputStream;
    }

    public final void run() {
        owner.listener.onInputStream(owner.callContext, owner.resName, owner.tag, stream);
        owner.context.getBusyCounter().decrement();
        owner.context.getApplicationInfo().hideProgressLockScreen("parser.sendInputStream");
    }
}
