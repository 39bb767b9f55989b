package org.fenmevex.moml.core.framework;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe cache of reflected methods: exact-signature lookups (getMethod) and the script
 * dispatch's lookups by class, name and argument count (getCachedMethod/putCachedMethod). Misses
 * are cached as notExistsMethod().
 */
public final class MethodCache {
	private static final Method NOT_EXISTS;
	static {
		try {
			NOT_EXISTS = MethodCache.class.getDeclaredMethod("notExistsMethod");
		} catch (NoSuchMethodException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static final ConcurrentHashMap<String, Method> signatureCache = new ConcurrentHashMap<String, Method>();
	private static final ConcurrentHashMap<String, Method> countCache = new ConcurrentHashMap<String, Method>();

	private MethodCache() {
	}

	/** The sentinel stored for a lookup that found nothing; always the same instance. */
	public static Method notExistsMethod() {
		return NOT_EXISTS;
	}

	/**
	 * The declared method of cls or of a superclass with exactly this name and these parameter
	 * types, searching up to and including stopClass (null: up to Object); null when none.
	 */
	public static Method getMethod(Class cls, Class stopClass, String name, Class[] paramTypes) {
		String key = cls.getName() + "@" + System.identityHashCode(cls) + "#" + (stopClass == null ? "" : stopClass.getName())
				+ "#" + name + Arrays.toString(paramTypes);
		Method m = signatureCache.get(key);
		if (m == null) {
			m = NOT_EXISTS;
			for (Class c = cls; c != null; c = c.getSuperclass()) {
				try {
					Method found = c.getDeclaredMethod(name, paramTypes);
					found.setAccessible(true);
					m = found;
					break;
				} catch (NoSuchMethodException e) {
				} catch (SecurityException e) {
				}
				if (c == stopClass) {
					break;
				}
			}
			signatureCache.put(key, m);
		}
		return m == NOT_EXISTS ? null : m;
	}

	private static String countKey(Class cls, String name, int paramCount) {
		return cls.getName() + "@" + System.identityHashCode(cls) + "#" + name + "#" + paramCount;
	}

	/** null: not looked up yet; notExistsMethod(): looked up and not found. */
	public static Method getCachedMethod(Class cls, String name, int paramCount) {
		return countCache.get(countKey(cls, name, paramCount));
	}

	/** Stores m, or the notExistsMethod() sentinel when m is null. */
	public static void putCachedMethod(Class cls, String name, int paramCount, Method m) {
		countCache.put(countKey(cls, name, paramCount), m != null ? m : NOT_EXISTS);
	}
}
