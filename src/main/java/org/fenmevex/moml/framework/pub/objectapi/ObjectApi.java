package org.fenmevex.moml.framework.pub.objectapi;

/**
 * One entry of an ObjectApiInfo table: a script-visible method or property and the Java name it
 * reaches.
 */
public class ObjectApi {
	private final String name;
	private final String internalName;
	private final boolean flag;
	private final int parameterCount;
	private final boolean property;
	private final String version;
	private final String minVersion;
	private final String deprecatedVersion;

	ObjectApi(String name, String internalName, boolean flag, int parameterCount, boolean property,
			String version, String minVersion, String deprecatedVersion) {
		this.name = name;
		this.internalName = internalName != null ? internalName : name;
		this.flag = flag;
		this.parameterCount = parameterCount;
		this.property = property;
		this.version = version;
		this.minVersion = minVersion;
		this.deprecatedVersion = deprecatedVersion;
	}

	/** The script-visible name. */
	public String getName() {
		return name;
	}

	/** The Java method name, or for a property the name its get/set accessors are built from. */
	public String getInternalName() {
		return internalName;
	}

	/** The boolean given to registerMethod; information only. */
	public boolean getFlag() {
		return flag;
	}

	/** Script arguments (a leading CallContext not counted); -1 for any number. */
	public int getParameterCount() {
		return parameterCount;
	}

	public boolean isProperty() {
		return property;
	}

	public String getVersion() {
		return version;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public String getDeprecatedVersion() {
		return deprecatedVersion;
	}
}
