/*
 * Dispatches an onAnnTouched event carrying the marker's title when the marker's info window is
 * clicked.
 */
package org.fenmevex.moml.core.framework;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.ui.MOMLUIMapView2;

public final class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {

    private MOMLUIMapView2 view;

    public InfoWindowClickListener( MOMLUIMapView2 view ) {

        this.view = view;
    }

    @Override
    public void onInfoWindowClick(Marker marker){
        ArrayList list = new ArrayList();
        list.add( "index" );
        // The index is fixed at "0" here; the name/value layout is the same as in
        // AnnotationDialogClickListener.
        list.add( "0" );
        list.add( "title" );
        list.add( marker.getTitle() );
        this.view.dispatchEvent( "onAnnTouched", list );
    }
}
