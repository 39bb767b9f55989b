/*
 * Back-key hook for BluetoothInfo that unregisters the discovery receiver and clears discovering;
 * returning false leaves the key to the view's normal handling.
 */
package org.fenmevex.moml.core.framework;

import android.view.KeyEvent;
import android.view.View;

final class BluetoothKeyListener implements View.OnKeyListener {
    
    private BluetoothInfo bluetooth;
    
    BluetoothKeyListener(BluetoothInfo bluetooth) {
        this.bluetooth = bluetooth;
    }
    
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK :
                // onKey fires for both key down and key up; the discovering check lets only the
                // first one unregister, since unregistering a receiver twice throws.
                if (bluetooth.adapter != null && bluetooth.discoveryReceiver != null && bluetooth.discovering) {
                	bluetooth.discovering = false;
                    bluetooth.context.getMomlView().getContext().unregisterReceiver(bluetooth.discoveryReceiver);
                }
                break;
        }
        return false;
    }
}
