/*
 * Map overlay that keeps annotation items in its own list and feeds them to the ItemizedOverlay
 * base through createItem and size. addItem must be used for every item so that populate re-reads
 * the list. A tap centers the map on the item and opens a title/snippet dialog. That dialog's
 * cancel button goes through AnnotationDialogClickListener, which reaches the package-visible
 * mapView field to dispatch the event.
 */
package org.fenmevex.moml.core.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.ui.MOMLUIMapView;

public final class AnnotationOverlay extends ItemizedOverlay {

    private ArrayList items = new ArrayList();
    MOMLUIMapView mapView;
    private Context context;
    private MapController mapController;

    public AnnotationOverlay( MOMLUIMapView mapView, Drawable defaultMarker, Context context ) {
        // boundCenterBottom sets the marker's bounds so its bottom center sits on each item's
        // point.
        super( boundCenterBottom( defaultMarker ) );
        this.mapView = mapView;
        this.context = context;
        this.mapController = MOMLUIMapView.getMapView( mapView ).getController();
    }

    public final void addItem( OverlayItem item ) {
        this.items.add( item );

        try {
            // populate makes the base class call size() and createItem for every index. A
            // NullPointerException it throws is caught and ignored, so the item stays in the list
            // either way.
            populate();
        } catch ( NullPointerException ex ) {
        }

        this.items.size();
    }

    @Override
    protected final OverlayItem createItem( int index ) {

        OverlayItem item = ( OverlayItem )this.items.get( index );

        return item;

    }

    @Override
    public final void draw( Canvas canvas, MapView mapView, boolean shadow ) {

        // The shadow flag is always replaced by false, so marker shadows are never drawn.
        super.draw( canvas, mapView, false );
    }

    @Override
    protected final boolean onTap( int index ) {

        GeoPoint center = this.createItem( index ).getPoint();
        // The map animates to the tapped item before the dialog is built, so the map moves even if
        // the dialog is dismissed at once.
        mapController.animateTo( center );

        OverlayItem item = ( OverlayItem )this.items.get( index );
        AlertDialog.Builder dialog = new AlertDialog.Builder( this.context );
        dialog.setTitle( item.getTitle() );
        dialog.setMessage( item.getSnippet() );

        // Both button labels are looked up by resource key, and an English fallback text is passed
        // alongside each key.
        String okText = this.mapView.getMomlContext().getResourceString( "org_fenmevex_moml_framework_ok", "OK" );
        String cancelText = this.mapView.getMomlContext().getResourceString( "org_fenmevex_moml_framework_cancel", "Cancel" );

        // OK has no listener, so it only closes the dialog; only the cancel button dispatches the
        // touch event.
        dialog.setPositiveButton( okText, null );
        dialog.setNegativeButton( cancelText, new AnnotationDialogClickListener( this, index, item ) );

        dialog.show();

        return true;
    }

    public final int size() {
        return this.items.size();
    }

}
