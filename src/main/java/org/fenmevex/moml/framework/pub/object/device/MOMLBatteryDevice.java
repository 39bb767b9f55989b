package org.fenmevex.moml.framework.pub.object.device;

import org.fenmevex.moml.core.framework.BatteryInfo;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.battery": the battery state. The callback runs on each battery
 * change broadcast.
 */
public class MOMLBatteryDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.battery";
	public static ObjectApiInfo objApiInfo = null;

	private final BatteryInfo backend;

	public MOMLBatteryDevice(MOMLContext context) {
		super(context);
		backend = new BatteryInfo(context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLBatteryDevice.class.getSuperclass());
		objApiInfo.registerMethod("health", "getHealth", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("level", "getLevel", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("plugged", "getPlugged", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("present", "getPresent", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("scale", "getScale", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("status", "getStatus", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("technology", "getTechnology", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("temperature", "getTemperature", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("voltage", "getVoltage", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("setCallback", null, true, 1, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public String getHealth() {
		return backend.getHealth();
	}

	public int getLevel() {
		return backend.getLevel();
	}

	public String getPlugged() {
		return backend.getPlugged();
	}

	public String getPresent() {
		return backend.getPresent();
	}

	public int getScale() {
		return backend.getScale();
	}

	public String getStatus() {
		return backend.getStatus();
	}

	public String getTechnology() {
		return backend.getTechnology();
	}

	public int getTemperature() {
		return backend.getTemperature();
	}

	public int getVoltage() {
		return backend.getVoltage();
	}

	public void setCallback(CallContext callContext, String function) {
		backend.setCallback(callContext, function);
	}
}
