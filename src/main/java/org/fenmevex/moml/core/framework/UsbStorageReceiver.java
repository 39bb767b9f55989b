/*
 * Broadcast receiver registered by UsbStorageMonitor: it records "connected" or "disconnected" in
 * the monitor's connectionState according to the mass-storage intent, then posts a
 * UsbStorageRunnable to run the script callback when one is named.
 */
package org.fenmevex.moml.core.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

final class UsbStorageReceiver extends BroadcastReceiver {
	UsbStorageMonitor owner;
	
	UsbStorageReceiver(UsbStorageMonitor owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		String intentAction = intent.getAction();
		// Any other action leaves the state as it was, but the callback is still posted below.
		if (Intent.ACTION_UMS_CONNECTED.equals(intentAction)) {
			this.owner.connectionState = "connected";
		} else if (Intent.ACTION_UMS_DISCONNECTED.equals(intentAction)) {
			this.owner.connectionState = "disconnected";
		}
        // The zero-delay post runs the script call after onReceive has returned, on the thread
        // whose looper the Handler is bound to.
        if (this.owner.callbackName != null) {
            new Handler().postDelayed(new UsbStorageRunnable(this), 0);
        }
	}
}
