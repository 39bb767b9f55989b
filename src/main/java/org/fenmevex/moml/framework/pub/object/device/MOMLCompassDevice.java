package org.fenmevex.moml.framework.pub.object.device;

import org.fenmevex.moml.core.framework.CompassSensor;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.compass": the orientation sensor. Each reading runs the callback
 * and sends a "compass" event (azimuth).
 */
public class MOMLCompassDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.compass";
	public static ObjectApiInfo objApiInfo = null;

	private final CompassSensor backend;

	public MOMLCompassDevice(MOMLContext context) {
		super(context);
		backend = new CompassSensor(context, this);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLCompassDevice.class.getSuperclass());
		objApiInfo.registerMethod("start", null, 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("stop", null, 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("azimuth", "getAzimuth", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("pitch", "getPitch", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("roll", "getRoll", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("sensorName", "getSensorName", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("vendor", "getVendor", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("version", "getVersion", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("power", "getPower", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("maximumRange", "getMaximumRange", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("resolution", "getResolution", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("setCallback", null, true, 1, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public void start() {
		backend.start();
	}

	public void stop() {
		backend.stop();
	}

	public float getAzimuth() {
		return backend.getAzimuth();
	}

	public float getPitch() {
		return backend.getPitch();
	}

	public float getRoll() {
		return backend.getRoll();
	}

	public String getSensorName() {
		return backend.getSensorName();
	}

	public String getVendor() {
		return backend.getVendor();
	}

	public int getVersion() {
		return backend.getVersion();
	}

	public float getPower() {
		return backend.getPower();
	}

	public float getMaximumRange() {
		return backend.getMaximumRange();
	}

	public float getResolution() {
		return backend.getResolution();
	}

	public void setCallback(CallContext callContext, String function) {
		backend.setCallback(callContext, function);
	}

	@Override
	public void onDestroyObject() {
		backend.stop();
	}
}
