package org.fenmevex.moml.core.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
 * Tracks USB mass-storage connect and disconnect broadcasts. The state is an empty string until
 * the first broadcast is received after registration.
 */
public final class UsbStorageMonitor {
	
	MOMLContext momlContext = null;
	private Context context = null;
	String connectionState = "";
	String callbackName;
	CallContext callContext;
	private BroadcastReceiver receiver = null;

	public UsbStorageMonitor(final Context context, MOMLContext momlContext) {
		this.context = context;
		this.momlContext = momlContext;
	}

	/**
	 * Registers at most once, on first query or callback; state changes that occur before this point are not
	 * seen.
	 */
	private void registerReceiver() {
		if (this.receiver == null) {
			this.receiver = new UsbStorageReceiver(this);
			final IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_UMS_CONNECTED);
			filter.addAction(Intent.ACTION_UMS_DISCONNECTED);
			this.context.registerReceiver(this.receiver, filter);
		}
	}
	
	/**
	 * The first call always returns an empty string, unless setCallback has already registered the receiver.
	 */
	public final String getConnectionState() {
		registerReceiver();
        return connectionState;
    }
	
	public final void setCallback(CallContext callContext, String funcName) {
    	this.callContext = callContext;
    	callbackName = funcName;
    	registerReceiver();
    }
}
