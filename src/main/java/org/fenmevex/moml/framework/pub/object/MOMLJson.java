/*
 * Converts JSON text into an XML document for scripts, registered under the script name toXml and
 * backed by convertJsonToXml. Input wrapped in a single markup element is first reduced to its
 * inner text. The object is parsed with org.json and serialized through XML.toString. The result
 * is placed under an XML declaration and a DATA root element.
 */
package org.fenmevex.moml.framework.pub.object;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * MOML 엔진에서 JSON를 다루기 위한 클래스<br/>
 *
 */
public class MOMLJson extends EventDispatcher {

	public static final String TAG = "MOMLJson";

	public static final String CLASS_NAME = MOMLJson.class.getName();
	public static ObjectApiInfo objApiInfo;

	public MOMLJson(MOMLContext momlContext) {
		super(momlContext);
	}

	static public ObjectApiInfo getObjectApiInfo() {
		if ( objApiInfo == null ) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("json", "1.1.0", "1.1.0", "", MOMLJson.class.getSuperclass());

			objApiInfo.registerMethod("toXml",   "convertJsonToXml", 1, "1.1.0", "1.1.0", ""); 

		} 
		return objApiInfo;
	}


	/**
	 * JSON문자열을 XML로 변환한다.
	 * 
	 * @param jsonText
	 *            JSON텍스트
	 * @return XML
	 */
	
	public String convertJsonToXml(String jsonText) {
		// Input that starts with "<" is cut to the text between the first ">" and the next "<".
		// For example, "<r>{\"a\":1}</r>" becomes "{\"a\":1}". Input with no closing "<" makes the
		// second substring throw.
		if ( jsonText != null && jsonText.startsWith("<") ) {
			jsonText = jsonText.substring(jsonText.indexOf(">") + 1, jsonText.length());
			jsonText = jsonText.substring(0, jsonText.indexOf("<"));
		}

		String resultString = "";

		// Null or empty input returns "" without building any XML.
		if ( jsonText != null && !jsonText.equals("") ) {
			StringBuffer buffer = new StringBuffer();

			buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			// The DATA root holds the output, since XML.toString of an object with several keys
			// yields sibling elements.
			buffer.append("<DATA>");

			JSONObject jso = null;
			// A parse failure is only printed, leaving jso null. The wrapper is still emitted, so
			// the method does not return null.
			try {
				jso= new JSONObject(jsonText);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				buffer.append(XML.toString(jso));
			} catch (Exception e) {
				e.printStackTrace();
			}
			buffer.append("</DATA>");
			resultString = buffer.toString();
		} else {
			resultString = "";
		}

		return resultString;
	}


	@Override
	public String getName() {
		return "json";
	}
}
