/*
 * Gives scripts Bluetooth adapter status, the first bonded device, and device discovery. The
 * default adapter is fetched lazily and is null on devices without Bluetooth, which each getter
 * reports with a fixed string. discover() starts a scan and, on the first successful start,
 * registers DiscoveryReceiver for found-device broadcasts and installs BluetoothKeyListener so the
 * back key unregisters it. discovering records whether that registration is live.
 */
package org.fenmevex.moml.core.framework;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.View;

import java.util.Set;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public final class BluetoothInfo {
    String foundDeviceName = null;
    String callbackPath = null;
    CallContext callContext;
    MOMLContext context = null;
    BluetoothAdapter adapter = null;
    boolean discovering = false;
    private View.OnKeyListener keyListener = new BluetoothKeyListener(this);
    BroadcastReceiver discoveryReceiver = new DiscoveryReceiver(this);
    
    public BluetoothInfo(MOMLContext context) {
        this.context = context;
    }
    
    private void initAdapter() {
    	adapter = BluetoothAdapter.getDefaultAdapter();
    }
    
    public final String getEnableState() {
    	if (adapter == null)
    		initAdapter();
    	return (adapter != null && adapter.isEnabled()) ? "enable" : "not enable";
    }

    public final void setCallback(CallContext context, String function) {
        this.callContext = context;
        this.callbackPath = function;
    }
    
    public final String getAdapterName() {
    	if (adapter == null)
    		initAdapter();
    	return ((adapter == null) ? "Not Exist" : adapter.getName());
    }
    
    /**
     * Returns the name and address of whichever bonded device the set's iterator yields first,
     * joined by a newline, or "not pairing" when there is none.
     */
    public final String getPairedDeviceInfo() {
    	if (adapter == null)
    		initAdapter();
    	if (adapter != null) {
    		Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            if(pairedDevices.size() > 0) {
                for(BluetoothDevice device : pairedDevices) {
                    return device.getName() + "\n" + device.getAddress();
                }
            }
    	}
    	return "not pairing";
    }
    
    public final void discover() {
        if (adapter == null)
            initAdapter();
        if (adapter != null && adapter.isEnabled()) {
            if (adapter.startDiscovery()) {
            	// The flag keeps a repeated discover() from registering the receiver twice;
            	// setOnKeyListener replaces any key listener the view already had.
            	if (!discovering) {
            		discovering = true;
            		
                    // 뒤로가기버튼 예외처리 - 누르면 receiver에 등록해 놓았던 것을 해지해 주어야 함.
                    context.getMomlView().setOnKeyListener(keyListener);
                    
                    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                    context.getMomlView().getContext().registerReceiver(discoveryReceiver, filter);
            	}
            }
        }
    }
    
    public final String getFoundDeviceName() {
    	return foundDeviceName;
    }

}
