package org.fenmevex.moml.framework.pub.object.device;

import android.os.Build;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.os": the Android release and API level.
 */
public class MOMLOsDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.os";
	public static ObjectApiInfo objApiInfo = null;

	public MOMLOsDevice(MOMLContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLOsDevice.class.getSuperclass());
		objApiInfo.registerMethod("version", "getVersion", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("sdk", "getSdk", 0, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public String getVersion() {
		return Build.VERSION.RELEASE;
	}

	public int getSdk() {
		return Build.VERSION.SDK_INT;
	}
}
