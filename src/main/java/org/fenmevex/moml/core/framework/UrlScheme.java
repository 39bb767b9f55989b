/*
 * Kinds of URL. END is the last constant and sizes the prefix table in UrlSchemePrefixes.
 */
package org.fenmevex.moml.core.framework;

public enum UrlScheme
{
	NONE,
	BASEURL,
	HTTP,
	EMBED,
	STORAGE,
	HTTPS,
	END;
	
	private UrlScheme()
	{
    }
};
