package org.fenmevex.moml.framework.pub.object.device;

import android.os.Build;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.cpu": processor count and instruction set.
 */
public class MOMLCpuDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.cpu";
	public static ObjectApiInfo objApiInfo = null;

	public MOMLCpuDevice(MOMLContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLCpuDevice.class.getSuperclass());
		objApiInfo.registerMethod("count", "getCount", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("abi", "getAbi", 0, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public int getCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	public String getAbi() {
		return Build.CPU_ABI;
	}
}
