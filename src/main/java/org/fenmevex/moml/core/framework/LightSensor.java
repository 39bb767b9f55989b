/*
 * Wraps the device's light sensor for scripts: it lazily obtains the sensor manager and the
 * default light sensor, keeps the latest reading, and can run a script function on each change.
 * LightSensorListener writes lastValue and reads callbackName and callContext directly, which is
 * why those fields are package-private. A read registers the listener if it is not registered, and
 * stop unregisters it so that the next read registers again. The detail getters return "" or 0
 * when the device has no light sensor.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public final class LightSensor {
	MOMLContext momlContext = null;
    private Sensor sensor;
    private SensorManager sensorManager;
    private final SensorEventListener listener;
    /**
     * Holds 0 until the first sensor event arrives, so an early read returns 0 rather than a
     * measurement.
     */
    float lastValue = 0;
    /**
     * Used only when registering, so a change affects the next registration, not one already
     * active.
     */
    private int samplingPeriod = SensorManager.SENSOR_DELAY_FASTEST;
    String callbackName;
    CallContext callContext;
    /**
     * Tracks registrations made through registerSensorListener only; stop clears it.
     */
    private boolean registered;
    
    public LightSensor(MOMLContext context) {
		super();
		momlContext = context;
        listener = new LightSensorListener(this);
	}

	private void ensureSensor() {
        // Runs once: the manager is cached, so the sensor lookup and the registration inside
        // happen only on first use. Unlike ProximitySensor, this step registers the listener, so
        // setCallback alone starts event delivery.
        if (this.sensorManager == null) {
            this.sensorManager = (SensorManager) momlContext.getMomlView().getContext().getSystemService(Context.SENSOR_SERVICE);
            this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            this.sensorManager.registerListener(this.listener, this.sensor,
            		this.samplingPeriod);
        }
    }

    /**
     * Needs ensureSensor to have run first; otherwise the manager is null and nothing is
     * registered.
     */
    private void registerSensorListener() {
        if (this.sensorManager != null && !registered) {
        	registered = true;
            this.sensorManager
                    .registerListener(this.listener, this.sensor, this.samplingPeriod);
        }
    }
    
    /**
     * Called when the page's objects are destroyed; the next read registers again.
     */
    public final void stop() {
    	if (this.sensorManager != null) {
    		registered = false;
    		this.sensorManager.unregisterListener(this.listener);
    	}
    }
    
    public final float getLastValue () {
    	ensureSensor();
    	registerSensorListener();
    	// Returns the value cached by the listener; this call does not wait for a fresh reading.
    	return lastValue;
    }
    
    public final void setSamplingPeriod(int value) {
    	samplingPeriod = value;
    }
    
    /**
     * A null funcName turns callbacks off, because the listener posts only when callbackName is
     * set.
     */
    public final void setCallback(CallContext callContext, String funcName) {
    	this.callContext = callContext;
    	callbackName = funcName;
    	ensureSensor();
    }
    
    public final int getSamplingPeriod() {
    	return samplingPeriod;
    }
    
    /**
     * Calls ensureSensor first, so asking for sensor details also creates the manager and
     * registers the listener.
     */
    public final String getSensorName() {
    	ensureSensor();
    	return sensor != null ? sensor.getName() : "";
    }
    
    public final String getSensorVendor() {
    	ensureSensor();
    	return sensor != null ? sensor.getVendor() : "";
    }
    
    public final int getSensorVersion() {
    	ensureSensor();
    	return sensor != null ? sensor.getVersion() : 0;
    }
    
    public final float getSensorPower() {
    	ensureSensor();
    	return sensor != null ? sensor.getPower() : 0;
    }
    
    public final float getSensorMaximumRange() {
    	ensureSensor();
    	return sensor != null ? sensor.getMaximumRange() : 0;
    }
    
    public final float getSensorResolution() {
    	ensureSensor();
    	return sensor != null ? sensor.getResolution() : 0;
    }
}
