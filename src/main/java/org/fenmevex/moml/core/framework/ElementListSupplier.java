/*
 * Supplies, when called, the top-level MOML elements parsed from one URL by the evaluator's XML
 * parser using the MOML element handler.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

final class ElementListSupplier implements ValueSupplier {
	private ExpressionEvaluator parser;
	private final String urlArg;
	
	ElementListSupplier(ExpressionEvaluator parser, String url) {
		this.parser = parser;
		this.urlArg = url;
	}

	private ArrayList getElements() {
		MomlSaxHandler saxHandler = (MomlSaxHandler)parser.parseXml(0, this.urlArg);
		return saxHandler.getRootElements();
	}
	
	@Override
	public final Object call() {
		return getElements();
	}
}
