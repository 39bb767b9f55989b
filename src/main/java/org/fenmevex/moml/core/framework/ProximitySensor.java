/*
 * Wraps the device's proximity sensor for scripts: it lazily gets the sensor manager and the
 * default proximity sensor, keeps the latest reading written by ProximitySensorListener, and can
 * run a script function on changes. Only getLastValue registers the listener, so a callback set
 * with setCallback starts firing after the first read. stop unregisters the listener and clears
 * the flag, so a later read registers again. The detail getters return "" or 0 when no proximity
 * sensor exists.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public final class ProximitySensor {
	MOMLContext momlContext = null;
    private Context context;
    private Sensor sensor;
    private SensorManager sensorManager;
    private final SensorEventListener listener;
    float lastValue = 0;
    /**
     * The default is the normal rate; a new value is applied only at the next registration.
     */
    private int samplingPeriod = SensorManager.SENSOR_DELAY_NORMAL;
    String callbackName;
    CallContext callContext;
    private boolean registered;
    
    public ProximitySensor(MOMLContext context) {
		super();
		momlContext = context;
		// The Android context is taken from the view at construction, so the view must already
		// exist when this object is built.
		this.context = context.getMomlView().getContext();
        listener = new ProximitySensorListener(this);
	}

	/**
	 * Looks up the manager and the sensor once; it does not register the listener.
	 */
	private void ensureSensor() {
        if (this.sensorManager == null) {
            this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            this.sensor = this.sensorManager
                    .getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    /**
     * The registered flag keeps repeated reads from registering the same listener again.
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
    
    /**
     * Returns 0 until the first event arrives; the first call only starts registration, so it
     * cannot return a fresh value.
     */
    public final float getLastValue () {
    	ensureSensor();
    	registerSensorListener();
    	return lastValue;
    }
    
    public final void setSamplingPeriod(int value) {
    	samplingPeriod = value;
    }
    
    /**
     * Stores the callback but does not register the listener, so events and callbacks start only
     * once getLastValue has been called.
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
     * The detail getters look the sensor up if needed but do not register the listener.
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
