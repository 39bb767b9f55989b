/*
 * Exposes XPath lookups to scripts as the "xpath" object; each call builds a fresh XpathManager
 * and delegates to it. evaluate, count, position and xmlData work against the context ID captured
 * at construction. evaluateEx and xmlDataEx instead pass the MOMLContext and call context along
 * with explicit XML data. getNode evaluates a javax.xml.xpath expression directly against a given
 * node.
 */
package org.fenmevex.moml.framework.pub.object;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLXpath extends EventDispatcher{
	
	public static final String OBJ_NAME = "xpath";
	
	public static final String CLASS_NAME = MOMLXpath.class.getName();
	
	public static ObjectApiInfo objApiInfo;
	
	/**
	 * Read once in the constructor from the MOMLContext, so every later lookup uses that same ID.
	 */
	private final String contextId;
	
	public MOMLXpath(MOMLContext context){
		super(context);
		contextId = getMomlContext().getId();
	}

	/**
	 * The second argument pairs a script name with its Java method where the two differ, as
	 * evaluate does with getEvaluate; xmlData and xmlDataEx pass null and share their Java names.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		if(objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.0.2", "1.0.2", "", MOMLXpath.class.getSuperclass());
			objApiInfo.registerMethod("evaluate", "getEvaluate", true, 1, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("position", "getPosition", true, 0, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("count", "getCount", true, 1, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("evaluateEx", "getEvaluateEx", true, 2, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("xmlData", null, true, 1, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("xmlDataEx", null, true, 2, "1.0.2", "1.0.2", "");
		}
		return objApiInfo;
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}
	
	/**
	 * A null result from the manager becomes "", so scripts always get a string.
	 */
	public String getEvaluate(CallContext context, String target) {
		XpathManager xpathManager = new XpathManager();
		String rv = xpathManager.xpathEvaluate(contextId, target);
		if(rv == null){
			rv = "";
		}
		return rv;
	}
	
	public String getEvaluateEx(CallContext context, String xmlData, String param) {
		XpathManager xPathManager = new XpathManager();
		
		String rv;

		// Text starting with '<' is treated as literal XML and handed to getValue; anything else
		// goes to xpathEvaluateEx, whose null result becomes "".
		if(xmlData.startsWith("<")) {
			rv = xPathManager.getValue(getMomlContext(), xmlData, param);
		} else {
			if ((rv = xPathManager.xpathEvaluateEx(getMomlContext(), context, xmlData, param)) == null) {
				rv = "";
			}
			
		}
		return rv;
	}
	
	public int getCount(CallContext context, String target) {
		XpathManager xPathManager = new XpathManager();
		return xPathManager.xpathNodeCount(contextId, target);
	}
	
	public int getPosition(CallContext context) {
		XpathManager xPathManager = new XpathManager();
		return xPathManager.xpathNodePosition(contextId);
	}
	
	public String xmlData(CallContext context, String target) {
		XpathManager xPathManager = new XpathManager();
		return xPathManager.xpathNodeStr(contextId, target);
	}
	
	public String xmlDataEx(CallContext context,  String xmlData, String param) {
		XpathManager xPathManager = new XpathManager();
		return xPathManager.xpathNodeStrEx(getMomlContext(), context, xmlData, param);
	}

	
	/**
	 * Evaluates path with XPathConstants.NODE against parent and returns the matched node or null.
	 * An invalid expression prints its stack trace and also returns null.
	 */
	public Object getNode(Object parent, String path) {
		Object rv = null;

		try {
			XPath xPath = XPathFactory.newInstance().newXPath();

			Object expression = (Object) xPath.evaluate(path, parent,
					XPathConstants.NODE);
			if (expression != null) {
				rv = expression;
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return rv;
	}
	
}
