/*
 * Exposes the device accelerometer to scripts. The sensor is looked up lazily, and start() or any
 * reading getter registers an AccelerometerListener, which writes each event's axes and a derived
 * speed straight into this object's package-private fields. The getters therefore return the
 * latest event's values, or zeros before the first event arrives. setCallback stores the script
 * function the listener posts after each event, and stop() unregisters until the next start or
 * reading getter call. The sensor descriptor getters only look the sensor up and fall back to ""
 * or 0 when the device has no accelerometer.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.object.device.MOMLAccelerometorDevice;

public final class AccelerometerHandler {
    MOMLContext context = null;
    /**
     * Written by AccelerometerListener on each event; lastX to lastZ and lastTime keep the
     * previous event for the speed calculation, and a lastTime of 0 means no event has arrived
     * yet.
     */
    float accelX = 0;
    float accelY = 0;
    float accelZ = 0;
    float lastX = 0;
    float lastY = 0;
    float lastZ = 0;
    long lastTime = 0;
    float speed = 0;
    /**
     * Read only when registerSensor passes it to registerListener.
     */
    private int sampleRate = SensorManager.SENSOR_DELAY_UI;
    MOMLAccelerometorDevice device = null;
    private SensorManager sensorManager;
    private Sensor sensor; 

    CallContext callContext;
    String callbackPath;
    private final SensorEventListener listener = new AccelerometerListener(this);
    
    public AccelerometerHandler(MOMLContext context, MOMLAccelerometorDevice device) {
        this.context = context;
        this.device = device;
    }

    /**
     * Guarded by sensorManager, so the lookup happens once; sensor stays null on a device without
     * an accelerometer, which the descriptor getters check.
     */
    private void initSensor() {
    	if (sensorManager == null) {
    		sensorManager = (SensorManager)context.getMomlView().getContext().getSystemService(Context.SENSOR_SERVICE);
    		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    	}
    }
    
    private void registerSensor() {
    	if (sensorManager != null)
    		sensorManager.registerListener(listener, sensor, sampleRate);
    }

    private void unregisterSensor() {
    	if (sensorManager != null)
    		sensorManager.unregisterListener(listener);
    }
    
    public final void start() {
    	initSensor();
    	registerSensor();
    }
    
    public final void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
    
    /**
     * With a call context the function name is resolved to a full path through the function
     * manager; with null it is stored as given. AccelerometerListener posts a call only while
     * callbackPath is non-null.
     */
    public final void setCallback(CallContext context, String function) {
        callContext = context;
        if (context != null)
        	this.callbackPath = this.context.getFuncManager().getFunctionContainerFullPath(context, function);
        else
        	this.callbackPath = function;
    }
    
    public final void stop() {
        unregisterSensor();
    }
    
    /**
     * Each reading getter also registers the listener, so polling a value starts updates even
     * without start(); the value returned is whatever the last event stored.
     */
    public final float getAccelX() {
    	initSensor();
    	registerSensor();
        return accelX;
    }
    
    public final float getAccelY() {
    	initSensor();
    	registerSensor();
        return accelY;
    }
    
    public final float getAccelZ() {
    	initSensor();
    	registerSensor();
        return accelZ;
    }
    
    public final float getSpeed() {
    	initSensor();
    	registerSensor();
        return speed;
    }
    

    public final int getSampleRate() {
        return sampleRate;
    }

    public final String getSensorName() {
    	initSensor();
    	if (sensor != null)
            return sensor.getName();
        else
        	return "";
    }
    
    public final String getVendor() {
    	initSensor();
    	if (sensor != null)
            return sensor.getVendor();
        else
        	return "";
    }
    
    public final int getVersion() {
    	initSensor();
    	if (sensor != null)
            return sensor.getVersion();
        else
        	return 0;
    }
    
    public final float getPower() {
    	initSensor();
    	if (sensor != null)
            return sensor.getPower();
        else
        	return 0;
    }
    
    public final float getMaximumRange() {
    	initSensor();
    	if (sensor != null)
            return sensor.getMaximumRange();
        else
        	return 0;
    }

    public final float getResolution() {
    	initSensor();
    	if (sensor != null)
            return sensor.getResolution();
        else
        	return 0;
    }
}
