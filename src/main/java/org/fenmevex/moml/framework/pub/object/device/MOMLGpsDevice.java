package org.fenmevex.moml.framework.pub.object.device;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.GpsLocator;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.gps": location updates from the best enabled provider. Each fix
 * runs the callback and sends a "gpsLocation" event.
 */
public class MOMLGpsDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.gps";
	public static ObjectApiInfo objApiInfo = null;

	private final GpsLocator backend;

	public MOMLGpsDevice(MOMLContext context) {
		super(context);
		backend = new GpsLocator(context, this);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLGpsDevice.class.getSuperclass());
		objApiInfo.registerMethod("start", null, 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("stop", null, 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("state", "getGpsState", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("latitude", "getLatitude", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("longitude", "getLongitude", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("accuracy", "getAccuracy", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("speed", "getSpeed", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("address", "getAddress", 3, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("setCallback", null, true, 1, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public void start() {
		backend.start();
	}

	public void stop() {
		backend.stop();
	}

	public String getGpsState() {
		return backend.getGpsState();
	}

	public float getLatitude() {
		return backend.getLatitude();
	}

	public float getLongitude() {
		return backend.getLongitude();
	}

	public float getAccuracy() {
		return backend.getAccuracy();
	}

	public float getSpeed() {
		return backend.getSpeed();
	}

	public String getAddress(double latitude, double longitude, int option) {
		return backend.getAddress(latitude, longitude, option);
	}

	public void setCallback(CallContext callContext, String function) {
		backend.setCallback(callContext, function);
	}

	@Override
	public void onDestroyObject() {
		backend.stop();
	}
}
