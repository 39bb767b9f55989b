package org.fenmevex.moml.framework.pub.object.device;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.WifiInfo;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.wifi": the WiFi connection and the last scan results.
 */
public class MOMLWifiDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.wifi";
	public static ObjectApiInfo objApiInfo = null;

	private final WifiInfo backend;

	public MOMLWifiDevice(MOMLContext context) {
		super(context);
		backend = new WifiInfo(context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLWifiDevice.class.getSuperclass());
		objApiInfo.registerMethod("state", "getWifiState", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("ipAddress", "getIpAddress2", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("macAddress", "getMacAddress2", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("ssid", "getSsid", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("bssid", "getBssid", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("linkSpeed", "getLinkSpeed2", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("scanResultCount", "getScanResultCount", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("scan", "scanSsids", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("ssidList", "getSsidList", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("setCallback", null, true, 1, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public String getWifiState() {
		return backend.getWifiState();
	}

	public String getIpAddress2() {
		return backend.getIpAddress2();
	}

	public String getMacAddress2() {
		return backend.getMacAddress2();
	}

	public String getSsid() {
		return backend.getSsid();
	}

	public String getBssid() {
		return backend.getBssid();
	}

	public String getLinkSpeed2() {
		return backend.getLinkSpeed2();
	}

	public int getScanResultCount() {
		return backend.getScanResultCount();
	}

	public void scanSsids() {
		backend.scanSsids();
	}

	public String getSsidList() {
		return backend.getSsidList();
	}

	public void setCallback(CallContext callContext, String function) {
		backend.setCallback(callContext, function);
	}
}
