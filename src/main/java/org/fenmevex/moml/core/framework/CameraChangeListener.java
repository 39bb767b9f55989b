/*
 * Copies the map camera's target latitude, longitude and zoom into the map view's properties on
 * every camera change, then re-evaluates which markers are visible.
 */
package org.fenmevex.moml.core.framework;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import org.fenmevex.moml.framework.pub.ui.MOMLUIMapView2;

public final class CameraChangeListener implements GoogleMap.OnCameraChangeListener {

    private MOMLUIMapView2 view;

    public CameraChangeListener( MOMLUIMapView2 view ) {

        this.view = view;
    }

    @Override
    public void onCameraChange(CameraPosition position) {

        // 地図位置変更をプロパティに反映
        MOMLUIMapView2.assignLatitude(this.view, position.target.latitude);
        MOMLUIMapView2.assignLongitude(this.view, position.target.longitude);
        // Zoom is truncated to an int, so a camera zoom of 14.9 is stored as 14.
        MOMLUIMapView2.assignZoomLevel(this.view, (int)position.zoom);

        MOMLUIMapView2.refreshMarkerVisibility(this.view);
    }
}
