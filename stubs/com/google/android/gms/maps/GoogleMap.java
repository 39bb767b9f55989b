/*
 * Stand-in, not Google Play services: keeps the camera and the markers that the app sets, tells
 * the camera listener about each move, and draws no map. A tap on a marker's place stands for a
 * tap on its info window.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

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
	private OnInfoWindowClickListener infoWindowClickListener;
	private final ArrayList<Marker> markers = new ArrayList<Marker>();

	GoogleMap(View view) {
		this.view = view;
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() != MotionEvent.ACTION_UP || tapMarker(event.getX(), event.getY());
			}
		});
	}

	/** A tap within 24 dp of a marker's place goes to the info-window listener. */
	private boolean tapMarker(float x, float y) {
		float reach = 24 * view.getResources().getDisplayMetrics().density;
		Projection projection = getProjection();
		for (int i = 0; i < markers.size() && infoWindowClickListener != null; i++) {
			Point point = projection.toScreenLocation(markers.get(i).getPosition());
			if (Math.hypot(point.x - x, point.y - y) <= reach) {
				infoWindowClickListener.onInfoWindowClick(markers.get(i));
				return true;
			}
		}
		return false;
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
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public Projection getProjection() {
		return new Projection(camera, view);
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}
}
