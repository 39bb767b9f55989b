package org.fenmevex.moml.framework.pub.object.device;

import android.net.NetworkInfo;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.networkStatus": whether the active network is connected.
 */
public class MOMLNetworkStatus extends EventDispatcher {
	public static final String OBJ_NAME = "device.networkStatus";
	public static ObjectApiInfo objApiInfo = null;

	public MOMLNetworkStatus(MOMLContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLNetworkStatus.class.getSuperclass());
		objApiInfo.registerMethod("status", "getStatus", 0, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public String getStatus() {
		NetworkInfo info = MOMLNetwork.activeNetwork(getWindowContext());
		return info != null && info.isConnected() ? "connected" : "disconnected";
	}
}
