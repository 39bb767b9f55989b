/*
 * Handles the negative button of an annotation dialog. When pressed, it reports the tapped item's
 * position and title to the owning map view as an "onAnnTouched" event.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;

import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

final class AnnotationDialogClickListener implements DialogInterface.OnClickListener {

    private final int index;
    private final OverlayItem item;
    private AnnotationOverlay overlay;

    AnnotationDialogClickListener( AnnotationOverlay overlay, int index, OverlayItem item ) {
        this.overlay = overlay;
        this.index = index;
        this.item = item;
    }

    public void onClick( DialogInterface dialog, int which ) {

        // The event arguments are a flat list of alternating names and string values, e.g. index 3
        // with title "Park" gives ["index", "3", "title", "Park"].
        ArrayList list = new ArrayList();
        list.add( "index" );
        list.add( new StringBuilder().append( this.index ).toString() );
        list.add( "title" );
        list.add( this.item.getTitle() );
        this.overlay.mapView.dispatchEvent( "onAnnTouched", list );

    }

}
