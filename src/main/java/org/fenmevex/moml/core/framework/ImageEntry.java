/*
 * Plain holder that pairs an image name and a kind code with its drawable.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;

public final class ImageEntry {
    public String name;
    public int kind;
    public Drawable drawable;
}
