package org.fenmevex.moml.framework.pub.object.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.network": the kind of the active network: "wifi", "mobile",
 * "ethernet", another type name in lower case, or "none"; subtype is e.g. "LTE".
 */
public class MOMLNetwork extends EventDispatcher {
	public static final String OBJ_NAME = "device.network";
	public static ObjectApiInfo objApiInfo = null;

	public MOMLNetwork(MOMLContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLNetwork.class.getSuperclass());
		objApiInfo.registerMethod("type", "getType", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("subtype", "getSubtype", 0, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public String getType() {
		NetworkInfo info = activeNetwork(getWindowContext());
		if (info == null || !info.isConnected()) return "none";
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI: return "wifi";
		case ConnectivityManager.TYPE_MOBILE: return "mobile";
		case ConnectivityManager.TYPE_ETHERNET: return "ethernet";
		default: return info.getTypeName().toLowerCase();
		}
	}

	public String getSubtype() {
		NetworkInfo info = activeNetwork(getWindowContext());
		return info != null ? info.getSubtypeName() : "";
	}

	/** The active network, or null; device.networkStatus reads it too. */
	static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}
}
