/*
 * Exposes the "xmlProcessing" script object with one method, groupByOrder. It forwards its
 * arguments unchanged to a new XmlProcessingManager built from this object's MOMLContext and
 * returns that manager's result.
 */
package org.fenmevex.moml.framework.pub.object;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.XmlProcessingManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class XmlProcessing extends EventDispatcher {
	
	public static final String OBJ_NAME = "xmlProcessing";
	public static final String CLASS_NAME = XmlProcessing.class.getName();
	public static ObjectApiInfo objApiInfo;
	
	public XmlProcessing(MOMLContext context) {
		super(context);
	}
	
	/**
	 * Registered once and cached; groupByOrder takes four script arguments besides the
	 * CallContext.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		if(objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.0.4", "1.0.4", "", XmlProcessing.class.getSuperclass());
			objApiInfo.registerMethod("groupByOrder", "groupByOrder", true, 4, "1.0.4", "1.0.4", "");
		}
		return objApiInfo;
	}
	
	@Override
	public String getName() {
		return OBJ_NAME;
	}
	
	public String groupByOrder(CallContext context, String xmlData, String nodeName, int order, String attrName) {
		XmlProcessingManager xmlProcessingManager = new XmlProcessingManager(getMomlContext());
		return xmlProcessingManager.groupByOrder(context, xmlData, nodeName, order, attrName);
	}
}
