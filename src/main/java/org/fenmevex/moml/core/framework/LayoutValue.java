/*
 * Twenty-two constants in the same order as LayoutEngine.valueNames, followed by MAX.
 */
package org.fenmevex.moml.core.framework;

/** MOML 레이아웃 속성 enum class */
public enum LayoutValue {
    VERTICAL, HORIZONTAL, WIDESIDE, NARROWSIDE,
    CENTER, VCENTER, HCENTER, LEFT, RIGHT, HFILL, HJUSTIFY, TOP, BOTTOM, VFILL, VJUSTIFY, JUSTIFY, FILL,
    SUBLEFT, SUBRIGHT, SUBTOP, SUBBOTTOM, SUBCENTER,
    MAX
}
