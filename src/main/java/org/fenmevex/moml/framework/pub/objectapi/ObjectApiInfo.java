package org.fenmevex.moml.framework.pub.objectapi;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The table of script-visible methods and properties of a control or script object. Each class
 * builds its own in a static getObjectApiInfo(); entries of the table of its superclass (found
 * through that class's static getObjectApiInfo()) are inherited. getInternalFuncName decides which
 * Java method a script call reaches.
 */
public class ObjectApiInfo {
	private static final String API_INFO_METHOD = "getObjectApiInfo";

	private final Class superClass;
	private final ArrayList<ObjectApi> apis = new ArrayList<ObjectApi>();
	private volatile ObjectApiInfo parent;
	private volatile boolean parentResolved;

	private ObjectApiInfo(Class superClass) {
		this.superClass = superClass;
	}

	/** name, the versions and location describe the table only; lookups use superClass alone. */
	public static ObjectApiInfo createObjectApiInfo(String name, String version, String minVersion, String location, Class superClass) {
		return new ObjectApiInfo(superClass);
	}

	/** The public static no-argument getObjectApiInfo() of c (possibly inherited), or null. */
	public static Method getObjectApiInfoMethod(Class c) {
		if (c == null) {
			return null;
		}
		try {
			return c.getMethod(API_INFO_METHOD);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/** javaName null means scriptName; paramCount -1 means any number of arguments. */
	public void registerMethod(String scriptName, String javaName, int paramCount, String version, String minVersion, String deprecatedVersion) {
		registerMethod(scriptName, javaName, false, paramCount, version, minVersion, deprecatedVersion);
	}

	/** flag, which marks most methods taking a leading CallContext, and the versions do not take part in lookups. */
	public void registerMethod(String scriptName, String javaName, boolean flag, int paramCount, String version, String minVersion, String deprecatedVersion) {
		apis.add(new ObjectApi(scriptName, javaName, paramCount, false));
	}

	/** A property p is read as p() through get + Cap(internalName) and written as setP(v) through set + Cap(internalName). */
	public void registerProperty(String name, String internalName, String version, String minVersion, String deprecatedVersion) {
		apis.add(new ObjectApi(name, internalName, 0, true));
	}

	private static String capitalize(String s) {
		return s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * The Java method name that a script call of scriptName with paramCount arguments reaches, or
	 * null when neither this table nor an inherited one registers it.
	 */
	public String getInternalFuncName(String scriptName, int paramCount) {
		if (scriptName == null) {
			return null;
		}
		for (int i = 0; i < apis.size(); i++) {
			ObjectApi api = apis.get(i);
			if (api.isProperty()) {
				if (paramCount == 0 && scriptName.equals(api.getName())) {
					return "get" + capitalize(api.getInternalName());
				}
				if (paramCount == 1 && scriptName.equals("set" + capitalize(api.getName()))) {
					return "set" + capitalize(api.getInternalName());
				}
			} else if (scriptName.equals(api.getName())
					&& (api.getParameterCount() == paramCount || api.getParameterCount() == -1)) {
				return api.getInternalName();
			}
		}
		ObjectApiInfo p = getParent();
		return p != null ? p.getInternalFuncName(scriptName, paramCount) : null;
	}

	/** Every entry, own ones first, then the inherited ones that no own entry overrides. */
	public List getAllObjectApis() {
		ArrayList<ObjectApi> all = new ArrayList<ObjectApi>(apis);
		ObjectApiInfo p = getParent();
		if (p != null) {
			List inherited = p.getAllObjectApis();
			for (int i = 0; i < inherited.size(); i++) {
				ObjectApi api = (ObjectApi) inherited.get(i);
				if (!overrides(all, api)) {
					all.add(api);
				}
			}
		}
		return all;
	}

	private static boolean overrides(List<ObjectApi> list, ObjectApi api) {
		for (int i = 0; i < list.size(); i++) {
			ObjectApi own = list.get(i);
			if (own.getName().equals(api.getName()) && own.isProperty() == api.isProperty()
					&& own.getParameterCount() == api.getParameterCount()) {
				return true;
			}
		}
		return false;
	}

	/** The table of superClass, through its static getObjectApiInfo(); null when it has none. */
	private ObjectApiInfo getParent() {
		if (!parentResolved) {
			ObjectApiInfo p = null;
			Method m = getObjectApiInfoMethod(superClass);
			if (m != null && Modifier.isStatic(m.getModifiers())) {
				try {
					Object ret = m.invoke(null);
					if (ret instanceof ObjectApiInfo && ret != this) {
						p = (ObjectApiInfo) ret;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			parent = p;
			parentResolved = true;
		}
		return parent;
	}
}
