/*
 * Enum of three save states: NONE, SAVED and USE.
 */
package org.fenmevex.moml.core.framework;

public enum SaveMode {
	NONE,
	SAVED,
	USE
}
