/*
 * Four side constants in the order of LayoutEngine.sideNames, then MAX.
 */
package org.fenmevex.moml.core.framework;

public enum LayoutSide {
    LEFT, RIGHT, BOTTOM, FILL,

    MAX
}
