package org.fenmevex.moml.core.framework;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController;
import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController.OverlayLayoutScriptObject;
import org.xml.sax.InputSource;

/**
 * Adds the MOML of one xml/momloverlay script block of the page as an overlay element: a LAYOUT
 * element of the given class under the web view's element. Runs on the web view's thread.
 */
public final class OverlayAddTask implements Runnable {
	private final OverlayLayoutScriptObject scriptObject;
	private String elementXml;
	private String className;

	public OverlayAddTask(OverlayLayoutScriptObject scriptObject) {
		this.scriptObject = scriptObject;
	}

	public final Runnable setArguments(String elementXml, String className) {
		this.elementXml = elementXml;
		this.className = className;
		return this;
	}

	public final void run() {
		MOMLWebViewOverlayController owner = OverlayLayoutScriptObject.getOwner(scriptObject);
		MOMLWebViewOverlayController controller = OverlayLayoutScriptObject.getController(scriptObject);
		try {
			MomlXmlHandler handler = new MomlXmlHandler(className, MOMLWebViewOverlayController.getWebContainer(controller).uiElement);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handler matches elements by localName.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader("<moml>" + elementXml + "</moml>")), handler);
			if (handler.getLayoutElement() != null) {
				owner.addOverlayElement2(handler.getLayoutElement());
				owner.refreshLayout();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
