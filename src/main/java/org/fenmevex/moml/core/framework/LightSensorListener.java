/*
 * Sensor listener for LightSensor: each event stores the first value, the light level, in the
 * owner and, when a callback name is set, posts a LightSensorRunnable that runs the script
 * function. Accuracy changes are ignored.
 */
package org.fenmevex.moml.core.framework;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

final class LightSensorListener implements SensorEventListener {
    LightSensor owner;

    LightSensorListener(LightSensor owner) {
		super();
		this.owner = owner;
	}
	
	@Override
    public final void onAccuracyChanged(final Sensor sensor,
            final int accuracy) {
    }

    @Override
    public final void onSensorChanged(final SensorEvent event) {
        // Written on every event, whether or not a callback is set.
        this.owner.lastValue = event.values[0];
        if (this.owner.callbackName != null) {
            // A zero-delay post on a Handler bound to the calling thread's looper moves the script
            // call out of the sensor callback and onto that thread's message queue.
            new Handler().postDelayed(new LightSensorRunnable(this), 0);
        }
    }
}
