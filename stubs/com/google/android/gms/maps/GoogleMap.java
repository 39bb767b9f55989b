/*
 * Stand-in, not Google Play services: keeps the camera and the markers that the app sets, tells
 * the camera listener about each move, and draws no map.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final View view;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
	private OnCameraChangeListener cameraChangeListener;

	GoogleMap(View view) {
		this.view = view;
	}

	/** The camera listener hears of the move once the map's view has been laid out. */
	public void moveCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target, Math.max(2f, Math.min(21f, update.zoom)), 0f, 0f);
		if (view.isLaidOut()) {
			notifyCameraChange();
		} else {
			view.post(new Runnable() {
				public void run() {
					notifyCameraChange();
				}
			});
		}
	}

	private void notifyCameraChange() {
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(options);
	}

	public Projection getProjection() {
		return new Projection(camera, view);
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/** No info window is shown, so the listener is never called. */
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}
}
