/*
 * Receives accelerometer events for one AccelerometerHandler: it copies the axes into the handler,
 * derives a speed figure, posts the script callback when one is set, and dispatches an
 * "accelerometer" event to the device object with the new values.
 */
package org.fenmevex.moml.core.framework;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import java.util.ArrayList;

final class AccelerometerListener implements SensorEventListener {
	AccelerometerHandler handler = null;
    
	AccelerometerListener(AccelerometerHandler handler) {
		this.handler = handler;
	}
	
    // This method must be implemented to use SensorEventListener interface
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void onSensorChanged(SensorEvent event) {
        // Extract accelerometer values
        handler.accelX = event.values[0];
        handler.accelY = event.values[1];
        handler.accelZ = event.values[2];

        long time = System.currentTimeMillis();
        // Speed needs a previous event, so the first event leaves speed unchanged. Example:
        // previous axes summing to 9.8 and current (0.5, 0.2, 9.8) summing to 10.5, 100 ms apart,
        // give 0.7 / 100 * 10000 = 70.
        if(handler.lastTime != 0) {
        	try {
        	long diffTime = (time - handler.lastTime);
        	handler.speed = Math.abs(handler.accelX + handler.accelY + handler.accelZ - handler.lastX - handler.lastY - handler.lastZ) / diffTime * 10000;
        	}catch (Exception e) {
			}
    	}
        handler.lastTime = time;
    	handler.lastX = event.values[0];
    	handler.lastY = event.values[1];
    	handler.lastZ = event.values[2];
        
        if (handler.callbackPath != null) {

            // Posting moves the script call to a later turn of this thread's message loop instead
            // of running it inside the sensor callback.
            new Handler().postDelayed(new AccelerometerCallTask(this), 0);
        }
        
        
        // Parameters alternate a name and its value as a string.
        ArrayList<Object> params = new ArrayList<Object>();
		params.add("x");
		params.add(Float.toString(handler.lastX));
		params.add("y");
		params.add(Float.toString(handler.lastY));
		params.add("z");
		params.add(Float.toString(handler.lastZ));
		params.add("speed");
		params.add(Float.toString(handler.speed));
		
		handler.device.dispatchEvent("accelerometer", params);
    }
    
    
    
}
