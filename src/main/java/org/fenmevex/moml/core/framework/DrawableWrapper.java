/*
 * Drawable that forwards drawing, opacity, alpha and bounds to a wrapped drawable and ignores
 * color filters.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class DrawableWrapper extends android.graphics.drawable.Drawable {

    private Drawable drawable;

    public DrawableWrapper( Drawable drawable ) {

        this.drawable = drawable;
    }

    public void draw( Canvas canvas ) {

        this.drawable.draw( canvas );
    }

    public int getOpacity() {

        return this.drawable.getOpacity();
    }

    public void setAlpha( int alpha ) {

        this.drawable.setAlpha( alpha );
    }

    /**
     * The color filter is neither stored nor passed to the wrapped drawable.
     */
    public void setColorFilter( ColorFilter cf ) {

    }

    /**
     * The Rect form sets only the wrapped drawable's bounds.
     */
    public void setBounds( Rect bounds ) {

        this.drawable.setBounds( bounds );
    }

    public void setBounds( int left, int top, int right, int bottom ) {

        // The four-int form updates this wrapper's own bounds as well as the wrapped drawable's.
        super.setBounds( left, top, right, bottom );
        this.drawable.setBounds( left, top, right, bottom );
    }

}
