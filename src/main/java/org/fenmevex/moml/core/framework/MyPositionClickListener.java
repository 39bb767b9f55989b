/*
 * Click handler that calls the map view's myPositionSerch method.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIMapView;

public final class MyPositionClickListener implements View.OnClickListener {

    private MOMLUIMapView view;

    public MyPositionClickListener( MOMLUIMapView view ) {

        this.view = view;
    }

    public void onClick( View v ) {

        this.view.myPositionSerch();
    }

}
