package org.fenmevex.moml.framework.pub.object.device;

import org.fenmevex.moml.core.framework.AccelerometerHandler;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.accelerometer": readings of the default accelerometer. Each
 * reading sends an "accelerometer" event (x, y, z, speed) and runs the callback.
 */
public class MOMLAccelerometorDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.accelerometer";
	public static ObjectApiInfo objApiInfo = null;

	private final AccelerometerHandler backend;

	public MOMLAccelerometorDevice(MOMLContext context) {
		super(context);
		backend = new AccelerometerHandler(context, this);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLAccelerometorDevice.class.getSuperclass());
		objApiInfo.registerMethod("start", null, 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("stop", null, 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("x", "getAccelX", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("y", "getAccelY", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("z", "getAccelZ", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("speed", "getSpeed", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("sensorName", "getSensorName", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("vendor", "getVendor", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("version", "getVersion", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("power", "getPower", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("maximumRange", "getMaximumRange", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("resolution", "getResolution", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerProperty("sampleRate", null, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("setCallback", null, true, 1, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public void start() {
		backend.start();
	}

	public void stop() {
		backend.stop();
	}

	public float getAccelX() {
		return backend.getAccelX();
	}

	public float getAccelY() {
		return backend.getAccelY();
	}

	public float getAccelZ() {
		return backend.getAccelZ();
	}

	public float getSpeed() {
		return backend.getSpeed();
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

	public int getSampleRate() {
		return backend.getSampleRate();
	}

	public void setSampleRate(int value) {
		backend.setSampleRate(value);
	}

	public void setCallback(CallContext callContext, String function) {
		backend.setCallback(callContext, function);
	}

	@Override
	public void onDestroyObject() {
		backend.stop();
	}
}
