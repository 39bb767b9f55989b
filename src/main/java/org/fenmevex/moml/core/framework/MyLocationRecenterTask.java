/*
 * Runnable that animates the map to the location the view's my-location overlay reports; its body
 * is the same as MyLocationCenterTask's.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIMapView;

public final class MyLocationRecenterTask implements Runnable {

    private MOMLUIMapView view;

    public MyLocationRecenterTask( MOMLUIMapView view ) {
        this.view = view;
    }

    @Override
    public void run() {
        MOMLUIMapView.getMapController( this.view ).animateTo( MOMLUIMapView.getMyLocationOverlay( this.view ).getMyLocation() );
    }

}
