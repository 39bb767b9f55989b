/*
 * SAX handler that turns a MOML fragment into an ElementBuildInfo tree under a LAYOUT element,
 * which it attaches to the host element. Elements named moml are skipped; every other element
 * becomes a node named in upper case. Each node copies the host's document id and source position,
 * keeps all its attributes and gets isWebViewOverlay set to true. A stack of open nodes gives each
 * nested element its parent. The LAYOUT element is created when the first top-level element
 * arrives.
 */
package org.fenmevex.moml.core.framework;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class MomlXmlHandler extends DefaultHandler {

	private Stack elementStack;

	/**
	 * Count of open non-moml elements, kept equal to the stack size.
	 */
	private   int depth = 0;

	private   String layoutClass;

	/**
	 * Holds the class given to the constructor; stays null when the fragment has no non-moml
	 * element.
	 */
	private   ElementBuildInfo layoutElement;

	private   ElementBuildInfo hostElement;

	public MomlXmlHandler(String layoutClass, ElementBuildInfo hostElement) {
		this.elementStack = new Stack();
		this.hostElement = hostElement;
		this.layoutClass = layoutClass;
	}

	private void createLayoutElement() {
		this.layoutElement = new ElementBuildInfo();
		this.layoutElement.setName("LAYOUT");
		this.layoutElement.setDocumentId(this.hostElement.getDocumentId());
		this.layoutElement.setSrcFileInfo(this.hostElement.getFilePath(), this.hostElement.getLineNumber(), this.hostElement.getColumnNumber());
		this.layoutElement.addAttr("class", this.layoutClass);
		this.hostElement.addElement(this.layoutElement);
	}

	/**
	 * Read this after parsing; it returns null if no element other than moml was found.
	 */
	public final ElementBuildInfo getLayoutElement() {
		return this.layoutElement;
	}

	public final void endDocument() throws SAXException {
		super.endDocument();
	}
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// The guard stops the closing tag of a root moml element, which was never pushed, from
		// popping an empty stack.
		if (this.depth > 0) {
			--this.depth;
			this.elementStack.pop();
		}

	}


	public final void startDocument() throws SAXException {
		super.startDocument();
	}

	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (!localName.equals("moml")) {
			++this.depth;
			ElementBuildInfo element = new ElementBuildInfo();
			element.setName(localName.toUpperCase());
			element.setDocumentId(this.hostElement.getDocumentId());
			element.setSrcFileInfo(this.hostElement.getFilePath(), this.hostElement.getLineNumber(), this.hostElement.getColumnNumber());
			for(int i = 0; i < attributes.getLength(); ++i) {
				element.addAttr(attributes.getLocalName(i), attributes.getValue(i));
			}

			element.addAttr("isWebViewOverlay", "true");
			// Depth 1 is a direct child of the fragment root; for example, in
			// <moml><a><b/></a></moml>, A goes under LAYOUT and B goes under A.
			if (1 == this.depth) {
				if (this.layoutElement == null) {
					this.createLayoutElement();
				}
				this.layoutElement.addElement(element);
			} else {
				((ElementBuildInfo)this.elementStack.peek()).addElement(element);
			}

			this.elementStack.push(element);
		}

	}
}
