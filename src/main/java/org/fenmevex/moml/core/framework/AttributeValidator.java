package org.fenmevex.moml.core.framework;

import java.util.regex.Pattern;

import android.graphics.Color;

/**
 * Checks of attribute values: colours, sizes and numbers (optionally with a cm, mm, px, in or pt
 * unit) and layout references such as "view.width". Every check is false for null.
 */
public final class AttributeValidator {
	private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)(cm|mm|px|in|pt)?");
	private static final Pattern REFERENCE = Pattern.compile("[^\\s]+\\.(left|top|width|height|bottom|right)");

	private AttributeValidator() {
	}

	/** COLOR: Color.parseColor accepts the value; SIZE: a number with an optional unit. */
	public static boolean isValid(AttributeType type, String s) {
		if (s == null || type == null) {
			return false;
		}
		switch (type) {
		case COLOR:
			try {
				Color.parseColor(s);
				return true;
			} catch (RuntimeException e) {
				return false;
			}
		case SIZE:
			return NUMBER.matcher(s).matches();
		default:
			return false;
		}
	}

	public static boolean validate(AttributeType type, String s) {
		return isValid(type, s);
	}

	/** A loose check: COLOR means the value starts with '#'. */
	public static boolean isType(AttributeType type, String s) {
		if (s == null || type == null) {
			return false;
		}
		switch (type) {
		case COLOR:
			return s.startsWith("#");
		case SIZE:
			return isNumber(s);
		default:
			return false;
		}
	}

	/** A number, optionally with a unit; anything else is treated as a formula by the callers. */
	public static boolean isNumber(String s) {
		return s != null && NUMBER.matcher(s.trim()).matches();
	}

	public static boolean isPlainNumber(String s) {
		return isNumber(s);
	}

	/** "view.edge", where edge is left, top, width, height, bottom or right. */
	public static boolean isReference(String s) {
		return s != null && REFERENCE.matcher(s.trim()).matches();
	}
}
