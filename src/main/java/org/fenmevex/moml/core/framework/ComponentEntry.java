/*
 * Mutable record of one registry entry: its name, parent name, class name and payload.
 */
package org.fenmevex.moml.core.framework;

final class ComponentEntry {
	String name;
	String parentName;
	String className;
	Object data;
}
