/*
 * Named holder for a control's icon; the name is fixed, while the icon can be assigned later.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;

public final class ButtonState {

    public final String name;
    public Drawable icon;

    ButtonState( String name ) {

        this.name = name;
    }
}
