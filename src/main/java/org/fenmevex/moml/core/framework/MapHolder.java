/*
 * Holds a single public HashMap field, which neither constructor sets, so it starts null.
 */
package org.fenmevex.moml.core.framework;

import java.util.HashMap;

public final class MapHolder {
	public HashMap values;

	private MapHolder() {}

	public MapHolder(byte b) {
	    this();
	}
}
