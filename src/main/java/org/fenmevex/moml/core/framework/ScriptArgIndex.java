/*
 * Ordinals give the positions of the object name, method name and first parameter in script
 * arrays.
 */
package org.fenmevex.moml.core.framework;

public enum ScriptArgIndex {

	OBJNAME,
	METHODNAME,
	PARAMS;
}
