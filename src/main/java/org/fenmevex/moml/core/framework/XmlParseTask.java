/*
 * Runnable that feeds a stream to a SAX XMLReader prepared by the caller, so the reader's own
 * handlers do the work. Parse errors are reported as xml.parse with the name prefixed and I/O
 * errors as xml.fileNotFound, and both are printed.
 */
package org.fenmevex.moml.core.framework;

import java.io.IOException;
import java.io.InputStream;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class XmlParseTask implements Runnable {

	private final MOMLContext context;
	private final InputStream stream;
	private final String name;
	private final XMLReader reader;

	public XmlParseTask(XMLReader reader, InputStream stream, MOMLContext context, String name) {
		super();
		this.reader = reader;
		this.stream = stream;
		this.context = context;
		this.name = name;
	}

	public final void run() {
		try {
			reader.parse(new InputSource(stream));
		}
		catch (final SAXException e) {
			ErrorInfo.reportError(this.context, "xml.parse", this.name + " : " + e.getMessage());
			((Throwable)e).printStackTrace();
		}
		catch (final IOException e) {
			ErrorInfo.reportError(this.context, "xml.fileNotFound", e.getMessage());
			((Throwable)e).printStackTrace();
		} catch (Exception e) {
			// Any other exception is only printed and not reported to the context.
			e.printStackTrace();
		}
	}
}
