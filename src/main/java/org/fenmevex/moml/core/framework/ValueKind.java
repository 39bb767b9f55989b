/*
 * Layout value classes; the engine applies NUM, SCRIPT, REFERENCE, then AUTO.
 */
package org.fenmevex.moml.core.framework;

public enum ValueKind {
    NUM, REFERENCE, SCRIPT, AUTO
}
