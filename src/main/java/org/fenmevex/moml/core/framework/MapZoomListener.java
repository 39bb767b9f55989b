/*
 * Zoom-button handler for the map. Zooming in goes one step at a time up to a cap, which is 20 in
 * map mode and 16 in satellite mode. Zooming out goes one step with no limit checked here.
 */
package org.fenmevex.moml.core.framework;

import android.widget.ZoomButtonsController;

import org.fenmevex.moml.framework.pub.ui.MOMLUIMapView;

public final class MapZoomListener implements ZoomButtonsController.OnZoomListener {

    private MOMLUIMapView view;

    public MapZoomListener( MOMLUIMapView view ) {

        this.view = view;
    }

    public void onVisibilityChanged( boolean visible ) {

    }

    public void onZoom( boolean zoomIn ) {

        if ( zoomIn ) {
            if ( !MOMLUIMapView.isSatellite( this.view ) ) {
                // At or above the cap, the level is set back to the cap, so 21 becomes 20 and 20
                // stays 20. Below the cap, zoomIn raises the level by one step.
                if( MOMLUIMapView.getMapView( this.view ).getZoomLevel() >= 20  ) {
                    MOMLUIMapView.getMapController( this.view ).setZoom( 20 );
                } else {
                    MOMLUIMapView.getMapController( this.view ).zoomIn();
                }
            } else {

                // Satellite mode stops lower: a tap at 16 keeps 16, while a tap at 15 goes to 16.
                if ( MOMLUIMapView.getMapView( this.view ).getZoomLevel() >= 16 ) {
                    MOMLUIMapView.getMapController( this.view ).setZoom( 16 );
                } else {
                    MOMLUIMapView.getMapController( this.view ).zoomIn();
                }
            }
        } else {

            MOMLUIMapView.getMapController( this.view ).zoomOut();
        }
    }
}
