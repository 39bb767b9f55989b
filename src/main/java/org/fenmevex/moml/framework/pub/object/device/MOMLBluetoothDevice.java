package org.fenmevex.moml.framework.pub.object.device;

import org.fenmevex.moml.core.framework.BluetoothInfo;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.bluetooth": the Bluetooth adapter and device discovery. The
 * callback runs for each device found.
 */
public class MOMLBluetoothDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.bluetooth";
	public static ObjectApiInfo objApiInfo = null;

	private final BluetoothInfo backend;

	public MOMLBluetoothDevice(MOMLContext context) {
		super(context);
		backend = new BluetoothInfo(context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLBluetoothDevice.class.getSuperclass());
		objApiInfo.registerMethod("state", "getEnableState", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("name", "getAdapterName", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("pairedDevice", "getPairedDeviceInfo", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("discover", null, 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("foundDeviceName", "getFoundDeviceName", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("setCallback", null, true, 1, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public String getEnableState() {
		return backend.getEnableState();
	}

	public String getAdapterName() {
		return backend.getAdapterName();
	}

	public String getPairedDeviceInfo() {
		return backend.getPairedDeviceInfo();
	}

	public void discover() {
		backend.discover();
	}

	public String getFoundDeviceName() {
		return backend.getFoundDeviceName();
	}

	public void setCallback(CallContext callContext, String function) {
		backend.setCallback(callContext, function);
	}
}
