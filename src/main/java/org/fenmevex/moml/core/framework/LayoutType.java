package org.fenmevex.moml.core.framework;

/**
 * MOML 레이아웃 타입 유형: RELATIVE, LINEAR, FLOW
 * 
 */
public enum LayoutType {
    /**
     * MAX is not a type; it gives the size of the strategy array.
     */
    RELATIVE, LINEAR, FLOW,
    MAX
}
