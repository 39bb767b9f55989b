/*
 * Enumerates the two media attributes, title and source, each carrying its upper-case name as a
 * string.
 */
package org.fenmevex.moml.core.framework;

public enum MediaAttribute {
    TITLE("TITLE"),
    SRC("SRC");

    private final String name;

    private MediaAttribute(final String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }
}
