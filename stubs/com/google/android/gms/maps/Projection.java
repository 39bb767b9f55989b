/*
 * Stand-in, not Google Play services: works out the visible part of a north-up Web Mercator map
 * (256 dp tiles), and where a place shows in it, from the camera and the size of the view that
 * holds it.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final CameraPosition camera;
	private final View view;

	Projection(CameraPosition camera, View view) {
		this.camera = camera;
		this.view = view;
	}

	public VisibleRegion getVisibleRegion() {
		float density = view.getResources().getDisplayMetrics().density;
		double worldSize = 256.0 * Math.pow(2.0, camera.zoom);
		double halfWidth = view.getWidth() / density / 2.0;
		double halfHeight = view.getHeight() / density / 2.0;
		double centerY = mercatorY(camera.target.latitude) * worldSize;
		double north = latitudeAt((centerY - halfHeight) / worldSize);
		double south = latitudeAt((centerY + halfHeight) / worldSize);
		double halfSpan = Math.min(180.0, halfWidth / worldSize * 360.0);
		double west = wrap(camera.target.longitude - halfSpan);
		double east = wrap(camera.target.longitude + halfSpan);
		if (halfSpan >= 180.0) {
			west = -180.0;
			east = 180.0;
		}
		return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
	}

	public Point toScreenLocation(LatLng location) {
		double worldSize = 256.0 * Math.pow(2.0, camera.zoom) * view.getResources().getDisplayMetrics().density;
		double dx = wrap(location.longitude - camera.target.longitude) / 360.0 * worldSize;
		double dy = (mercatorY(location.latitude) - mercatorY(camera.target.latitude)) * worldSize;
		return new Point((int) Math.round(view.getWidth() / 2.0 + dx), (int) Math.round(view.getHeight() / 2.0 + dy));
	}

	// Fraction of the world's height from its top edge (0) to its bottom edge (1).
	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private static double latitudeAt(double y) {
		double clamped = Math.max(0.0, Math.min(1.0, y));
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * clamped))));
	}

	private static double wrap(double longitude) {
		return ((longitude + 540.0) % 360.0) - 180.0;
	}
}
