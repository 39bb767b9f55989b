/*
 * Stand-in, not the Google Maps v1 library: moves the centre and zoom level that its MapView
 * keeps. Moves are immediate: nothing is animated, since no map is drawn.
 */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			mapView.center = point;
		}
	}

	/** Returns the zoom level set, kept within the levels a map has. */
	public int setZoom(int zoomLevel) {
		mapView.zoomLevel = Math.max(1, Math.min(zoomLevel, mapView.getMaxZoomLevel()));
		return mapView.zoomLevel;
	}

	public boolean zoomIn() {
		int before = mapView.zoomLevel;
		return setZoom(before + 1) != before;
	}

	public boolean zoomOut() {
		int before = mapView.zoomLevel;
		return setZoom(before - 1) != before;
	}
}
