/*
 * Exposes contact data as the object named "contact". A cached API description registers four
 * calls. getXmlData rebuilds a ContactManager on the window context and returns its contacts JSON
 * for the requested type.
 */
package org.fenmevex.moml.framework.pub.object;

import org.fenmevex.moml.core.framework.ContactManager;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLContact extends EventDispatcher {
	public static final String CLASS_NAME = MOMLString.class.getName();
	
	public static ObjectApiInfo objApiInfo = null;
	private ContactManager helper = null;
	
	public MOMLContact(MOMLContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return "contact";
	}
	
	/**
	 * The description is created once and reused after that. Its base is EventDispatcher, the
	 * superclass.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;
		
		objApiInfo = ObjectApiInfo.createObjectApiInfo("contact", "1.1.0.dev", "1.1.0", "", MOMLContact.class.getSuperclass());
		objApiInfo.registerMethod("getXmlData", null, 1, "1.1.0.dev", "1.1.0", "");
		objApiInfo.registerMethod("updateXmlData", null, 1, "1.1.0.dev", "1.1.0", "");
		objApiInfo.registerMethod("add", null, 1, "1.1.0.dev", "1.1.0", "");
		objApiInfo.registerMethod("delete", null, 1, "1.1.0.dev", "1.1.0", "");
		
		return objApiInfo;
	}
	
	/**
	 * Creates a new helper on every call and drops any earlier one, so each read uses the current
	 * window context.
	 */
	private void initHelper() {
		if (helper != null) helper = null;
		helper = new ContactManager(getWindowContext());
	}
	
	public String getXmlData(String xmlDataType) {
		initHelper();
		return helper.getContactsJson(xmlDataType);
	}
	
	public void updateXmlData(String jsonData) {
		
	}
	
	public void add(String jsonData) {
		
	}
	
	public void delete(String jsonData) {
		
	}
}
