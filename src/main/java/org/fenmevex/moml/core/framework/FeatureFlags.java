/*
 * Process-wide mutable switches for transitions, caching and logging, all true at start.
 */
package org.fenmevex.moml.core.framework;

public final class FeatureFlags {
    public static boolean transitionsEnabled = true;
    public static boolean cacheEnabled = true;
    public static boolean logEnabled = true;
}
