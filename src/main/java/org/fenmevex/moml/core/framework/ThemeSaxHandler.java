/*
 * Collects the attributes of each THEME element into a ThemeElements set that is created at
 * document start. MOML, CODAF and all other elements are ignored, and nothing is done when an
 * element ends.
 */
package org.fenmevex.moml.core.framework;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX XML 테마 핸들러.
 */
public final class ThemeSaxHandler extends DefaultHandler {

	private ThemeElements theme;

	/**
	 * @return 파싱된 테마 요소
	 */
	public ThemeElements getTheme() {
		return theme;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Each parse starts a new set, so getTheme returns null until startDocument has run.
		theme = new ThemeElements();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		
		// The MOML and CODAF branch is empty.
		if (localName.equals("MOML") || localName.equals("CODAF")) {
		} else if (localName.equals("THEME")) {
			theme.addAttributes(attributes);
		}
	}
}
