package org.fenmevex.moml.framework.pub.object.device;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.ProximitySensor;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.proximity": the last value of the proximity sensor.
 */
public class MOMLProximityDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.proximity";
	public static ObjectApiInfo objApiInfo = null;

	private final ProximitySensor backend;

	public MOMLProximityDevice(MOMLContext context) {
		super(context);
		backend = new ProximitySensor(context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLProximityDevice.class.getSuperclass());
		objApiInfo.registerMethod("value", "getLastValue", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("sensorName", "getSensorName", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("vendor", "getSensorVendor", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("version", "getSensorVersion", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("power", "getSensorPower", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("maximumRange", "getSensorMaximumRange", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("resolution", "getSensorResolution", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerProperty("samplingPeriod", null, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("setCallback", null, true, 1, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public float getLastValue() {
		return backend.getLastValue();
	}

	public String getSensorName() {
		return backend.getSensorName();
	}

	public String getSensorVendor() {
		return backend.getSensorVendor();
	}

	public int getSensorVersion() {
		return backend.getSensorVersion();
	}

	public float getSensorPower() {
		return backend.getSensorPower();
	}

	public float getSensorMaximumRange() {
		return backend.getSensorMaximumRange();
	}

	public float getSensorResolution() {
		return backend.getSensorResolution();
	}

	public int getSamplingPeriod() {
		return backend.getSamplingPeriod();
	}

	public void setSamplingPeriod(int value) {
		backend.setSamplingPeriod(value);
	}

	public void setCallback(CallContext callContext, String function) {
		backend.setCallback(callContext, function);
	}

	@Override
	public void onDestroyObject() {
		backend.stop();
	}
}
