/*
 * Holds two constants that tell a name apart from a value.
 */
package org.fenmevex.moml.core.framework;

public enum AttrKind {
    NAME,
    VALUE;
}
