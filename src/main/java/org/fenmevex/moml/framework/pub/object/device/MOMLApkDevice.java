package org.fenmevex.moml.framework.pub.object.device;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.InstalledAppList;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.apk": label, install date and version of the installed
 * launcher applications, by index.
 */
public class MOMLApkDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.apk";
	public static ObjectApiInfo objApiInfo = null;

	private final InstalledAppList backend;

	public MOMLApkDevice(MOMLContext context) {
		super(context);
		backend = new InstalledAppList(context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLApkDevice.class.getSuperclass());
		objApiInfo.registerMethod("label", "getAppLabel", 1, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("installDate", "getAppInstallDate", 1, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("version", "getAppVersion", 1, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public String getAppLabel(int index) {
		return backend.getAppLabel(index);
	}

	public String getAppInstallDate(int index) {
		return backend.getAppInstallDate(index);
	}

	public String getAppVersion(int index) {
		return backend.getAppVersion(index);
	}
}
