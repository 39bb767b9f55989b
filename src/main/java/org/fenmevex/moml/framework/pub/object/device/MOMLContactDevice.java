package org.fenmevex.moml.framework.pub.object.device;

import org.fenmevex.moml.core.framework.ContactManager;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.contact": the contacts of the phone, as a list by name and as a
 * count.
 */
public class MOMLContactDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.contact";
	public static ObjectApiInfo objApiInfo = null;

	private final ContactManager backend;

	public MOMLContactDevice(MOMLContext context) {
		super(context);
		backend = new ContactManager(getWindowContext());
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLContactDevice.class.getSuperclass());
		objApiInfo.registerMethod("contacts", "getContactsJson", 1, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("count", "getContactCount", 0, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public String getContactsJson(String name) {
		return backend.getContactsJson(name);
	}

	public int getContactCount() {
		return backend.getContactCount();
	}
}
