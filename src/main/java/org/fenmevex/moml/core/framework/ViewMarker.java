package org.fenmevex.moml.core.framework;

/** Marker interface. */
public interface ViewMarker {
}
