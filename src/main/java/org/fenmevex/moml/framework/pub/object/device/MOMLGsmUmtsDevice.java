package org.fenmevex.moml.framework.pub.object.device;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.TelephonyInfo;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.gsmUmts": SIM, network and call state of the phone.
 */
public class MOMLGsmUmtsDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.gsmUmts";
	public static ObjectApiInfo objApiInfo = null;

	private final TelephonyInfo backend;

	public MOMLGsmUmtsDevice(MOMLContext context) {
		super(context);
		backend = new TelephonyInfo(context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLGsmUmtsDevice.class.getSuperclass());
		objApiInfo.registerMethod("simOperatorName", "getSimOperatorName", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("simCountryIso", "getSimCountryIso", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("simOperator", "getSimOperator", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("simSerialNumber", "getSimSerialNumber", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("simState", "getSimState", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("subscriberId", "getSubscriberId", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("networkOperatorName", "getNetworkOperatorName", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("networkCountryIso", "getNetworkCountryIso", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("networkOperator", "getNetworkOperator", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("networkType", "getNetworkType", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("phoneType", "getPhoneType", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("voiceMailAlphaTag", "getVoiceMailAlphaTag", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("voiceMailNumber", "getVoiceMailNumber", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("callState", "getCallState", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("line1Number", "getLine1Number", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("deviceId", "getDeviceId", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("deviceSoftwareVersion", "getDeviceSoftwareVersion", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("dataActivity", "getDataActivity", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("dataState", "getDataState", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("networkRoaming", "isNetworkRoaming", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("hasIccCard", null, 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("cid", "getCid", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("locationAreaCode", "getLocationAreaCode", 0, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public String getSimOperatorName() {
		return backend.getSimOperatorName();
	}

	public String getSimCountryIso() {
		return backend.getSimCountryIso();
	}

	public String getSimOperator() {
		return backend.getSimOperator();
	}

	public String getSimSerialNumber() {
		return backend.getSimSerialNumber();
	}

	public String getSimState() {
		return backend.getSimState();
	}

	public String getSubscriberId() {
		return backend.getSubscriberId();
	}

	public String getNetworkOperatorName() {
		return backend.getNetworkOperatorName();
	}

	public String getNetworkCountryIso() {
		return backend.getNetworkCountryIso();
	}

	public String getNetworkOperator() {
		return backend.getNetworkOperator();
	}

	public String getNetworkType() {
		return backend.getNetworkType();
	}

	public String getPhoneType() {
		return backend.getPhoneType();
	}

	public String getVoiceMailAlphaTag() {
		return backend.getVoiceMailAlphaTag();
	}

	public String getVoiceMailNumber() {
		return backend.getVoiceMailNumber();
	}

	public String getCallState() {
		return backend.getCallState();
	}

	public String getLine1Number() {
		return backend.getLine1Number();
	}

	public String getDeviceId() {
		return backend.getDeviceId();
	}

	public String getDeviceSoftwareVersion() {
		return backend.getDeviceSoftwareVersion();
	}

	public String getDataActivity() {
		return backend.getDataActivity();
	}

	public String getDataState() {
		return backend.getDataState();
	}

	public String isNetworkRoaming() {
		return backend.isNetworkRoaming();
	}

	public String hasIccCard() {
		return backend.hasIccCard();
	}

	public int getCid() {
		return backend.getCid();
	}

	public int getLocationAreaCode() {
		return backend.getLocationAreaCode();
	}
}
