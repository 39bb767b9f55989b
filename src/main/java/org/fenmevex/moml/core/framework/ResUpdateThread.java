/*
 * Worker thread that runs one ResFileManager job, chosen by mode: 0 installs, 1 starts the
 * application, and 2 fetches the given paths with replies to httpHandler. Each job runs between
 * Looper.prepare and Looper.loop, so handlers created during the job bind to this thread and it
 * keeps serving their messages.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class ResUpdateThread extends Thread {
    private ResFileManager owner;
    private int mode;

    private Handler httpHandler;
    private ArrayList paths;

    /**
     * This constructor leaves httpHandler and paths null, so it only suits modes 0 and 1.
     */
    public ResUpdateThread(ResFileManager owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    public ResUpdateThread(ResFileManager owner, int mode, Handler h, ArrayList paths) {
        this.owner = owner;
        this.mode = mode;
        httpHandler = h;
        this.paths = new ArrayList();
        this.paths = paths;
    }

    public final void run() {
        // Any other mode does nothing and the thread ends at once.
        switch (mode) {
            case 0:
                Looper.prepare();
                owner.installApplication();
                // loop blocks until this thread's looper quits, so the break is reached only then.
                Looper.loop();
                break;

            case 1:
                Looper.prepare();
                owner.startApplication();
                Looper.loop();
                break;
                
            case 2: 
                Looper.prepare();
                owner.getResources(httpHandler, paths);
                Looper.loop();
                break;
        }
    }
}
