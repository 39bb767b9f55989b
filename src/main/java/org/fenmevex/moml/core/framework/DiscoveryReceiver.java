/*
 * Receives Bluetooth discovery broadcasts for BluetoothInfo, stores the found device's name and
 * address, and runs the script callback if one is set.
 */
package org.fenmevex.moml.core.framework;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DiscoveryReceiver extends BroadcastReceiver {

    private BluetoothInfo owner;
    
    DiscoveryReceiver(BluetoothInfo owner) {
        this.owner = owner;
    }
    
    public final void onReceive(Context context, Intent intent) {
        // Cleared first so an intent other than ACTION_FOUND leaves no stale name; the callback
        // below still runs for it.
        owner.foundDeviceName = null;
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            owner.foundDeviceName = device.getName() + "\n" + device.getAddress();
        }
        if (owner.callbackPath != null) {
        	owner.context.getFuncManager().functionExecute(owner.callContext, owner.callbackPath);
        }
    }
}
