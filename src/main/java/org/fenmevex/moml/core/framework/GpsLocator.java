/*
 * Provides location data and reverse geocoding to scripts. start() gets the location service and
 * asks the best enabled provider for updates through GpsLocationListener; lastLocation holds the
 * latest fix, which this class only reads. The coordinate, accuracy and speed getters return 0
 * unless a fix exists and the GPS provider itself is enabled, even when the fix came from another
 * provider. stop() removes the updates and lets a later start() request them again.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.object.device.MOMLGpsDevice;

public final class GpsLocator {
    private LocationManager locationManager = null;
    Location lastLocation = null;
    private String provider = null;
    String callbackPath = null;
    CallContext callContext;
    MOMLContext context = null;
    private boolean requesting = false;
    private LocationListener listener = new GpsLocationListener(this);
    MOMLGpsDevice device = null;
    
    public GpsLocator(MOMLContext context, MOMLGpsDevice device) {
        this.context = context;
        this.device = device;
    }
    
    private void initManager() {
        locationManager = (LocationManager) context.getMomlView().getContext().getSystemService(Context.LOCATION_SERVICE);
    }
    
    /**
     * An empty Criteria lets getBestProvider choose among enabled providers only, and updates come
     * at most every 3000 ms and 10 m. requesting is set before the provider check, so with no
     * enabled provider no request is made until stop() clears the flag.
     */
    private void requestUpdates() {
    	if (!requesting) {
    		requesting = true;
	        Criteria criteria = new Criteria();
	        provider = locationManager.getBestProvider(criteria, true);
	        if (provider != null)
	        	locationManager.requestLocationUpdates(provider, 3000, 10, listener);
    	}
    }
    
    public final String getGpsState() {
    	if (locationManager == null)
    		initManager();
    	return (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) ? "not enable" : "enable";
    }
    
    /**
     * Up to five results are fetched and only the first is used. Option 0 joins every address line
     * with a trailing space, so "1 Main St" and "Springfield" give "1 Main St Springfield ";
     * options 1 to 6 return single fields, which may be null. Any other option, an empty result,
     * or an exception, including unboxing a null coordinate inside the try, gives "No address
     * found".
     */
    public final String getAddress(Double latitude, Double longitude, int optionIndex) {
        String address = new String();
        Geocoder gcoder = new Geocoder(context.getMomlView().getContext(), Locale.getDefault());
        try {
            List<Address> list_add = gcoder.getFromLocation(latitude, longitude, 5);
            
            if (!list_add.isEmpty()) {
                Address a = list_add.get(0);
                
                if (optionIndex == 0) {
                	StringBuffer buffer = new StringBuffer();
                	String temp = null;
                	int index = 0;
                	while ((temp = a.getAddressLine(index++)) != null)
                		buffer.append(temp + " ");
                	return buffer.toString();
                } else if (optionIndex == 1)
        			return a.getCountryName();
        		else if (optionIndex == 2)
                	return a.getLocality();
        		else if (optionIndex == 3)
                	return a.getSubLocality();
        		else if (optionIndex == 4)
                	return a.getThoroughfare();
        		else if (optionIndex == 5)
                	return a.getSubThoroughfare();
        		else if (optionIndex == 6)
                	return a.getAdminArea();
            }
        } catch (Exception e) {}
        return "No address found";
    }
    
    public final void setCallback(CallContext context, String function) {
        callContext = context;
        callbackPath = function;
    }
    
    public final void start() {
    	if (locationManager == null)
    		initManager();
    	
    	requestUpdates();
    }
    
    public final float getLongitude() {
    	// getGpsState also creates the location manager if start() has not run yet.
    	return (lastLocation != null && getGpsState().equals("enable")) ? (float)lastLocation.getLongitude() : 0;
    }
    
    public final float getLatitude() {
    	return (lastLocation != null && getGpsState().equals("enable")) ? (float)lastLocation.getLatitude() : 0;
    }
    
    public final float getAccuracy() {
    	return (lastLocation != null && getGpsState().equals("enable")) ? lastLocation.getAccuracy() : 0;
    }
    
    public final void stop() {
    	if (locationManager != null)
    		try {requesting = false; locationManager.removeUpdates(listener);} catch (Exception e) {}
    }
    
    public final float getSpeed() {
    	return (lastLocation != null && getGpsState().equals("enable") && lastLocation != null) ? lastLocation.getSpeed() : 0;
    }
}
