package org.fenmevex.moml.core.framework;

/**
 * One URISCHEME entry of uriSchemes.xml: the URI scheme, the application's display name and the
 * Android package that handles it.
 */
public final class UriScheme {
	public final String scheme;
	public final String name;
	public final String androidPackageName;

	public UriScheme(String scheme, String name, String androidPackageName) {
		this.scheme = scheme;
		this.name = name;
		this.androidPackageName = androidPackageName;
	}
}
