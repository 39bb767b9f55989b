/*
 * Mutable holder for a label's text, offsets and size; the public constructor ignores its byte
 * argument.
 */
package org.fenmevex.moml.core.framework;

public final class LabelInfo {
    public CharSequence text;
    public float offsetX;
    public float offsetY;
    public int width;
    public int height;

    private LabelInfo() {

    }

    public LabelInfo(byte ignored) {
        this();
    }
}
