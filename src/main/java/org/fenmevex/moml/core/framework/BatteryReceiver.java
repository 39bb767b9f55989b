package org.fenmevex.moml.core.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the battery state current and runs the battery script callback on the main thread after each
 * battery change broadcast.
 */
final class BatteryReceiver extends BroadcastReceiver {
	BatteryInfo owner;

	BatteryReceiver(BatteryInfo owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// The getters read the latest broadcast.
		this.owner.batteryIntent = intent;
		if (this.owner.callbackPath != null) {
			new Handler(Looper.getMainLooper()).post(new BatteryCallbackTask(this));
		}
	}
}
