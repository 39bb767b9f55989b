/*
 * Declares four public static ints. Its static initializer fills a prefix string for each
 * UrlScheme constant.
 */
package org.fenmevex.moml.core.framework;

public final class UrlSchemePrefixes
{
	public static int valueOne = 0x1;
	public static int valueTwo = 0x2;
	public static int valueThree = 0x3;
	public static int valueFour = 0x1;
	
	static {
		// The array has END.ordinal() + 1 slots and is indexed by ordinal, so every constant has a
		// slot and reordering UrlScheme reorders the mapping.
		String[] urlSchemePrefixes = new String[UrlScheme.END.ordinal() + 1];
		urlSchemePrefixes[UrlScheme.NONE.ordinal()] = "";
		urlSchemePrefixes[UrlScheme.BASEURL.ordinal()] = "/";
		urlSchemePrefixes[UrlScheme.HTTP.ordinal()] = "http:";
		urlSchemePrefixes[UrlScheme.EMBED.ordinal()] = "embed:";
		urlSchemePrefixes[UrlScheme.STORAGE.ordinal()] = "storage:";
		urlSchemePrefixes[UrlScheme.HTTPS.ordinal()] = "https:";
		urlSchemePrefixes[UrlScheme.END.ordinal()] = "";
	}
}
