/*
 * Receives platform location fixes for a GpsLocator and passes each one on in two ways. It writes
 * the fix into the locator's lastLocation field and runs a script function through the locator's
 * function manager when both a callback path and a call context are set. When the locator has a
 * device, it also dispatches a "gpsLocation" event carrying coordinates, address parts and
 * accuracy. The locator's fields are read and written directly, so the listener shares state with
 * it. Provider enable, disable and status notifications do nothing.
 */
package org.fenmevex.moml.core.framework;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.ArrayList;

final class GpsLocationListener implements LocationListener {
    private GpsLocator provider;

    GpsLocationListener(GpsLocator provider) {
		super();
		this.provider = provider;
	}
	
	@Override
	public final void onLocationChanged(Location location) {
        // Stored first so that the callback, the event below and any later reader of lastLocation
        // all see this fix.
        provider.lastLocation = location;
        
        // Both the path and the context must be set; if either is missing the script callback is
        // skipped, but the event can still fire.
        if(provider.callbackPath != null && provider.callContext != null)
        {
        	provider.context.getFuncManager().functionExecute(provider.callContext, provider.callbackPath);
        }
        
        if (provider.device != null) {
			// Parameters form a flat list of alternating names and values, for example latitude,
			// 37.5, longitude, 127.0, so each name must be added directly before its value.
			ArrayList<String> params = new ArrayList<String>();
			params.add("latitude");
			params.add(Double.toString(provider.lastLocation.getLatitude()));
			params.add("longitude");
			params.add(Double.toString(provider.lastLocation.getLongitude()));
			params.add("address");
			// Each address part comes from its own getAddress call with index 0 to 5, in the same
			// order as the names paired with them; only the index differs between the six calls.
			params.add(provider.getAddress(
					provider.lastLocation.getLatitude(),
					provider.lastLocation.getLongitude(),
					0));
			params.add("country");
			params.add(provider.getAddress(
					provider.lastLocation.getLatitude(),
					provider.lastLocation.getLongitude(),
					1));
			params.add("locality");
			params.add(provider.getAddress(
					provider.lastLocation.getLatitude(),
					provider.lastLocation.getLongitude(),
					2));
			params.add("subLocality");
			params.add(provider.getAddress(
					provider.lastLocation.getLatitude(),
					provider.lastLocation.getLongitude(),
					3));
			params.add("thoroughFare");
			params.add(provider.getAddress(
					provider.lastLocation.getLatitude(),
					provider.lastLocation.getLongitude(),
					4));
			params.add("subThoroughFare");
			params.add(provider.getAddress(
					provider.lastLocation.getLatitude(),
					provider.lastLocation.getLongitude(),
					5));
			params.add("accuracy");
			params.add(Float.toString(provider.lastLocation.getAccuracy()));
			// Runs after the script callback, so for a single fix the callback executes before the
			// device event is dispatched.
			provider.device.dispatchEvent("gpsLocation", params);
		}
    }

	/**
	 * Only location changes affect the locator.
	 */
	@Override
	public final void onProviderDisabled(final String provider) {
    }

	@Override
	public final void onProviderEnabled(final String provider) {
    }

	@Override
	public final void onStatusChanged(final String provider, final int status,
			final Bundle extras) {
    }
}
