package org.fenmevex.moml.core.framework;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads objects.xml, the JavaScript names of the script objects: every element that has both a
 * name and a jsName attribute, e.g. &lt;OBJECT name="device" jsName="agate.device"/&gt;, maps the
 * object name to its JavaScript name.
 */
final class ObjectDefinitionParser extends DefaultHandler {
	private final HashMap definitions = new HashMap();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = attributeValue(attributes, "name");
		String jsName = attributeValue(attributes, "jsName");
		if (name != null && jsName != null) {
			definitions.put(name, jsName);
		}
	}

	private static String attributeValue(Attributes attributes, String name) {
		String value = attributes.getValue(name);
		return value != null ? value : attributes.getValue("", name);
	}

	HashMap getDefinitions() {
		return definitions;
	}
}
