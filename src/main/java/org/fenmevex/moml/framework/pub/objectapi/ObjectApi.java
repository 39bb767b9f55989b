package org.fenmevex.moml.framework.pub.objectapi;

/**
 * One entry of an ObjectApiInfo table: a script-visible method or property and the Java name it
 * reaches.
 */
public class ObjectApi {
	private final String name;
	private final String internalName;
	private final int parameterCount;
	private final boolean property;

	ObjectApi(String name, String internalName, int parameterCount, boolean property) {
		this.name = name;
		this.internalName = internalName != null ? internalName : name;
		this.parameterCount = parameterCount;
		this.property = property;
	}

	/** The script-visible name. */
	public String getName() {
		return name;
	}

	/** The Java method name, or for a property the name its get/set accessors are built from. */
	public String getInternalName() {
		return internalName;
	}

	/** Script arguments (a leading CallContext not counted); -1 for any number. */
	public int getParameterCount() {
		return parameterCount;
	}

	public boolean isProperty() {
		return property;
	}
}
