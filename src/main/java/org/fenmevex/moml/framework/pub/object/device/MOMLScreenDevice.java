package org.fenmevex.moml.framework.pub.object.device;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.ScreenInfo;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.screen": the display metrics.
 */
public class MOMLScreenDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.screen";
	public static ObjectApiInfo objApiInfo = null;

	private final ScreenInfo backend;

	public MOMLScreenDevice(MOMLContext context) {
		super(context);
		backend = new ScreenInfo(getWindowContext());
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLScreenDevice.class.getSuperclass());
		objApiInfo.registerMethod("widthPixels", "getWidthPixels", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("heightPixels", "getHeightPixels", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("density", "getDensity", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("scaledDensity", "getScaledDensity", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("densityDpi", "getDensityDpi", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("xdpi", "getXdpi", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("ydpi", "getYdpi", 0, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public int getWidthPixels() {
		return backend.getWidthPixels();
	}

	public int getHeightPixels() {
		return backend.getHeightPixels();
	}

	public float getDensity() {
		return backend.getDensity();
	}

	public float getScaledDensity() {
		return backend.getScaledDensity();
	}

	public int getDensityDpi() {
		return backend.getDensityDpi();
	}

	public float getXdpi() {
		return backend.getXdpi();
	}

	public float getYdpi() {
		return backend.getYdpi();
	}
}
