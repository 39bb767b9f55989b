package org.fenmevex.moml.framework.pub.object.device;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.UsbStorageMonitor;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.usb": the USB mass-storage connection state.
 */
public class MOMLUSBDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.usb";
	public static ObjectApiInfo objApiInfo = null;

	private final UsbStorageMonitor backend;

	public MOMLUSBDevice(MOMLContext context) {
		super(context);
		backend = new UsbStorageMonitor(getWindowContext(), context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLUSBDevice.class.getSuperclass());
		objApiInfo.registerMethod("state", "getConnectionState", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("setCallback", null, true, 1, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public String getConnectionState() {
		return backend.getConnectionState();
	}

	public void setCallback(CallContext callContext, String function) {
		backend.setCallback(callContext, function);
	}
}
