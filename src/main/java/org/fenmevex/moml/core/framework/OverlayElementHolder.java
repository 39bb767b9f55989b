package org.fenmevex.moml.core.framework;

/**
 * List entry wrapping the element description that findElementByClass matches by class.
 */
public final class OverlayElementHolder {
    public ElementBuildInfo element;
}
