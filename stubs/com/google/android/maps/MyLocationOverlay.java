/*
 * Stand-in, not the Google Maps v1 library: follows the device's location through Android's
 * LocationManager and runs the queued first-fix tasks when the first location arrives. It draws
 * nothing.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final LocationManager locationManager;
	private final ArrayList<Runnable> firstFixTasks = new ArrayList<Runnable>();
	private GeoPoint myLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Returns false when no location provider is enabled or location access is not granted. */
	public boolean enableMyLocation() {
		boolean enabled = false;
		try {
			for (String provider : locationManager.getProviders(true)) {
				locationManager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
				enabled = true;
			}
		} catch (SecurityException e) {
			return false;
		}
		return enabled;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(this);
	}

	public GeoPoint getMyLocation() {
		return myLocation;
	}

	/** Runs the task now when a location is known, else when the first one arrives. */
	public boolean runOnFirstFix(Runnable task) {
		if (myLocation != null) {
			task.run();
			return true;
		}
		firstFixTasks.add(task);
		return false;
	}

	public void onLocationChanged(Location location) {
		myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		ArrayList<Runnable> tasks = new ArrayList<Runnable>(firstFixTasks);
		firstFixTasks.clear();
		for (Runnable task : tasks) {
			task.run();
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
