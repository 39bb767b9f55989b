/*
 * Stand-in, not the Google Maps v1 library (a device shared library that is not published in a
 * package registry, for a retired service): the host activity of a MapView, with only the member
 * that the project's MOMLMapActivity implements.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
