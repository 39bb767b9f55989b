/*
 * Builds MOMLElement trees from SAX events using a stack. Each non-wrapper start tag becomes an
 * element holding its local name, attributes, and source line and column. At depth 1 the element
 * goes into the root list; deeper, it is attached to the element on top of the stack. It is then
 * pushed, and its end tag pops it. E.g. <MOML><A><B/></A><C/></MOML> gives roots A and C, with B a
 * child of A.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Stack;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a MOMLElement tree from SAX events; the MOML and CODAF wrapper tags themselves produce no
 * element.
 */
public final class MomlSaxHandler extends DefaultHandler {
	private Stack elementStack;
	private int depth = 0;
	private ArrayList rootElements = null;
	private String sourceName;
	private Locator locator;
	
	public MomlSaxHandler() {
		elementStack = new Stack();
	}
	
	public final ArrayList getRootElements() {
		return rootElements;
	}
	
	public final void setSourceName(String name) {
		sourceName = name;
	}
	
	@Override
	public final void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if (localName.equals("MOML") || localName.equals("CODAF")) {
			// nothing
		}
		else {
			if (depth > 0) {
				depth--;
				elementStack.pop();
			}
		}
	}
	
	@Override
	public final void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}
	
	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();
		// The root list exists only once parsing has started; before that, getRootElements()
		// returns null.
		rootElements = new ArrayList();
	}

	@Override
	public final void startElement(final String uri, final String localName, final String qName, final Attributes attr) {
		if (localName.equals("MOML") || localName.equals("CODAF")) {
			// nothing
		} else {
			depth++;
			MOMLElement elem = new MOMLElement();
			elem.setName(localName);
			// Relies on the parser having supplied a Locator through setDocumentLocator before the
			// first element.
			elem.setSrcFileInfo(sourceName, locator.getLineNumber(), locator.getColumnNumber());

			int len = attr.getLength();
			for (int i = 0; i < len; i++) {
				elem.addAttr(attr.getLocalName(i), attr.getValue(i));
			}
			if(1 == depth) {
				rootElements.add( elem );
			} else {
				elem.setParentElement((MOMLElement) elementStack.peek());
				((MOMLElement) elementStack.peek()).addElement(elem);
			}
			elementStack.push(elem);
		}
	}
}
