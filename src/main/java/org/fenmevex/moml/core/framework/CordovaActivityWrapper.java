/*
 * Adapts a MOML view's context to Cordova's plugin host interface. The host activity is looked up
 * through the context manager on each call, one cached thread pool is shared by plugins, and
 * results of launched activities reach the plugin held in resultCallback. startActivityForResult
 * stores the plugin before launching, so the relay created for a MOMLActivity finds it when the
 * result comes back.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.fenmevex.moml.framework.pub.core.MOMLActivity;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLView;

public final class CordovaActivityWrapper extends ContextWrapper implements CordovaInterface {
    /**
     * Read by ActivityResultRelay when a result arrives, and replaced by each
     * setActivityResultCallback or startActivityForResult call.
     */
    protected CordovaPlugin resultCallback = null;
    private boolean pendingResult = true;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private MOMLView view;

    public CordovaActivityWrapper(MOMLView momlView) {
        super(momlView.getContext());
        this.view = momlView;
    }

    @Override // org.apache.cordova.CordovaInterface
    public final Activity getActivity() {
        // The lookup can yield null, and startActivityForResult then launches nothing.
        return MOMLContextManager.getInstance().getActivity(this.view);
    }

    @Override // org.apache.cordova.CordovaInterface
    public final ExecutorService getThreadPool() {
        return this.threadPool;
    }

    @Override // org.apache.cordova.CordovaInterface
    public final Object onMessage(String id, Object data) {
        // Messages are not handled here, so every id yields null.
        return null;
    }

    @Override // org.apache.cordova.CordovaInterface
    public final void setActivityResultCallback(CordovaPlugin plugin) {
        this.resultCallback = plugin;
    }

    public final void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        this.resultCallback = command;
        if (command != null) {
            this.pendingResult = false;
        }
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof MOMLActivity) {
                ((MOMLActivity) activity).startActivityForResult(new ActivityResultRelay(this), intent, requestCode);
            } else {
                // A plain Activity delivers the result to its own onActivityResult, so no relay is
                // involved.
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
