/*
 * Sensor listener for ProximitySensor: each event stores the first value, the distance reading, in
 * the owner and, when a callback name is set, posts a ProximitySensorRunnable. Accuracy changes
 * are ignored.
 */
package org.fenmevex.moml.core.framework;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

final class ProximitySensorListener implements SensorEventListener {
    ProximitySensor owner;

    ProximitySensorListener(ProximitySensor owner) {
		super();
		this.owner = owner;
	}
	
	@Override
    public final void onAccuracyChanged(final Sensor sensor,
            final int accuracy) {
    }

    @Override
    public final void onSensorChanged(final SensorEvent event) {
        // Updated on every event, even when no callback is set.
        this.owner.lastValue = event.values[0];
        if (this.owner.callbackName != null) {
            // A zero-delay post on a Handler bound to the current thread defers the script call
            // until this sensor callback has returned.
            new Handler().postDelayed(new ProximitySensorRunnable(this), 0);
        }
    }
}
