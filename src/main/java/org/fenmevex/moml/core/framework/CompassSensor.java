/*
 * Exposes the orientation sensor to scripts. The sensor manager and sensor are looked up on first
 * use, and start(), setCallback and the azimuth, pitch and roll getters register CompassListener
 * once, guarded by registered; the listener then replaces values on each event. Until the first
 * event arrives the angle getters return the zeros of the initial array. stop() and the back-key
 * listener both unregister and clear registered, after which any registering call starts updates
 * again.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public final class CompassSensor {
    private Sensor sensor;
    MOMLContext context = null;
    SensorManager sensorManager = null;
    EventDispatcher eventDispatcher;
    float[] values = new float[3];
    String callbackPath = null;
    boolean registered = false;
    CallContext callContext = null;
    
    public CompassSensor(MOMLContext context, EventDispatcher dispatcher) {
        this.context = context;
        eventDispatcher = dispatcher;
    }

	private final View.OnKeyListener keyListener = new CompassKeyListener(this);
    final SensorEventListener listener = new CompassListener(this);

    /**
     * Callers check sensorManager for null first, because this reassigns both fields on every
     * call.
     */
    private void initSensor() {
        sensorManager = (SensorManager)context.getMomlView().getContext().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }
    
    /**
     * registered must track the real listener state: it is set here before registering and cleared
     * by stop() and CompassKeyListener, so repeated calls add no duplicate registration.
     */
    private void registerSensor() {
    	if (!registered) {
    		registered = true;
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    	}
    }
    
    public final float getAzimuth() {
    	if (sensorManager == null)
    		initSensor();
    	registerSensor();
        return values[0];
    }
    
    public final void setCallback(CallContext context, String function) {
        callContext = context;
        this.callbackPath = function;
        
        if (sensorManager == null)
        	initSensor();
        registerSensor();    // function 이 할당되면 listener 에 전달해 주어야 하기 때문에 등록을 수행해 주어야 한다.
    }
    
    public final float getPitch() {
    	if (sensorManager == null)
    		initSensor();
    	registerSensor();
        return values[1];
    }
    
    public final float getRoll() {
    	if (sensorManager == null)
    		initSensor();
    	registerSensor();
        return values[2];
    }
    
    /**
     * Descriptor getters look the sensor up but do not register the listener.
     */
    public final String getSensorName() {
    	if (sensorManager == null)
    		initSensor();
        return sensor.getName();
    }
    
    public final String getVendor() {
    	if (sensorManager == null)
    		initSensor();
        return sensor.getVendor();
    }
    
    public final float getMaximumRange() {
    	if (sensorManager == null)
    		initSensor();
        return sensor.getMaximumRange();
    }
    
    public final float getPower() {
    	if (sensorManager == null)
    		initSensor();
        return sensor.getPower();
    }
    
    public final float getResolution() {
    	if (sensorManager == null)
    		initSensor();
        return sensor.getResolution();
    }
    
    public final int getType() {
    	if (sensorManager == null)
    		initSensor();
        return sensor.getType();
    }
    
    public final int getVersion() {
    	if (sensorManager == null)
    		initSensor();
        return sensor.getVersion();
    }
    
    public final void start() {
    	if (sensorManager == null)
    		initSensor();
    	registerSensor();
    }
    
    /**
     * Unregisters for this sensor only, and a later getter or start() registers again.
     */
    public final void stop() {
    	if (sensorManager != null && sensor != null && registered) {
    		registered = false;
    		sensorManager.unregisterListener(listener, sensor);
    	}
    }
}
