package org.fenmevex.moml.core.framework;

/**
 * Kinds of attribute value that AttributeValidator checks.
 */
public enum AttributeType {
	COLOR,
	SIZE
}
