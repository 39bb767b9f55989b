/*
 * Forwards activity results from the MOML activity's handler to the Cordova plugin held by the
 * owning wrapper, and does nothing when no plugin is held.
 */
package org.fenmevex.moml.core.framework;

import android.content.Intent;

import org.apache.cordova.CordovaPlugin;
import org.fenmevex.moml.framework.pub.core.MOMLActivityResultHandler;

final class ActivityResultRelay extends MOMLActivityResultHandler {
    private CordovaActivityWrapper owner;

    ActivityResultRelay(CordovaActivityWrapper owner) {
        this.owner = owner;
    }

    @Override // org.fenmevex.moml.framework.pub.core.MOMLActivityResultHandler
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The plugin is read when the result arrives, so whichever plugin was stored last on the
        // wrapper receives it.
        CordovaPlugin cordovaPlugin = this.owner.resultCallback;
        if (cordovaPlugin != null) {
            cordovaPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
