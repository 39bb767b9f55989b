/*
 * Runnable that animates the map to the current location reported by the view's my-location
 * overlay.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIMapView;

public final class MyLocationCenterTask implements Runnable {

    private MOMLUIMapView view;

    public MyLocationCenterTask( MOMLUIMapView view ) {
        this.view = view;
    }

    @Override
    public void run() {
        MOMLUIMapView.getMapController( this.view ).animateTo( MOMLUIMapView.getMyLocationOverlay( this.view ).getMyLocation() );
    }

}
