/*
 * Handles orientation events for CompassSensor: it keeps the event's values, runs the script
 * callback at once when both path and context are set, and dispatches a "compass" event carrying
 * the azimuth.
 */
package org.fenmevex.moml.core.framework;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.List;

final class CompassListener implements SensorEventListener {

    private CompassSensor compass;

	CompassListener(CompassSensor compass) {
		this.compass = compass;
	}
	
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


	public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // The event's array itself is kept, not a copy; the getters read indexes 0, 1 and 2 as
            // azimuth, pitch and roll.
            compass.values = event.values;
            if (compass.callbackPath != null && compass.callContext != null) {
                compass.context.getFuncManager().functionExecute(compass.callContext, compass.callbackPath);
            }
            
            
            ArrayList<Object> params = new ArrayList<Object>();
	        params.add("azimuth");
	        params.add(Float.toString(compass.values[0]));
    		compass.eventDispatcher.dispatchEvent("compass", params);
        }
	}
}
