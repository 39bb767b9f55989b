/*
 * Turns tilt sensor readings into cover-flow scrolling, but only while the cover flow reports it
 * is running. Each event picks the axis for the current display rotation and smooths it with a
 * low-pass filter. It then either snaps the cover flow's fractional offset to a whole position, or
 * advances it by a tilt-proportional velocity times the elapsed time. lastUpdateTime is shared
 * across events, and zero means no movement is in progress.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import org.fenmevex.moml.framework.pub.ui.MOMLUIAccelCoverFlow;

public final class CoverFlowTiltListener implements SensorEventListener {
    /**
     * Weight of each new reading in the filter. Starting from zero, a constant reading of 5 gives
     * 0.5, then 0.95, then 1.355 over three events.
     */
    private float smoothing;
    private float filteredValue;
    private MOMLUIAccelCoverFlow coverFlow; 
    private long lastUpdateTime;
    
    public CoverFlowTiltListener(MOMLUIAccelCoverFlow coverFlow) {
        this.coverFlow = coverFlow;
        this.lastUpdateTime = 0;
        this.smoothing = 0.1f;
    }
    
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        
    }
    
    public final void onSensorChanged(SensorEvent event) {
        if (coverFlow.checkRunning()) {
            float reading = event.values[0];

            Context context = coverFlow.getContext();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
            Display d = wm.getDefaultDisplay(); 
            int orientation = d.getRotation(); 
            
            // In landscape the tilt axis is the sensor's Y axis
            if (orientation == Surface.ROTATION_90) {
                reading = -event.values[1];
            } else if (orientation == Surface.ROTATION_270) {
                reading = event.values[1];
            }
            
            long millis = System.currentTimeMillis();
            // Treated as the current position: the integer part is a whole position and the
            // fraction is how far the flow sits past it.
            float offset = coverFlow.nextId();
            filteredValue = filteredValue * (1f - smoothing) + reading * smoothing;
            reading = filteredValue;
            
            if (filteredValue != 0) {
                // On a weak tilt the flow settles on a whole position instead of drifting; an
                // offset that is already whole stops movement and clears lastUpdateTime.
                if (Math.abs(filteredValue) < 1f) {
                    if (offset - (int) offset == 0) {
                        lastUpdateTime = 0;
                        return;
                    }
                    // Within 0.03 of a whole position in the tilt direction, the offset snaps to
                    // it.
                    if (filteredValue < 0) {
                        if (offset - (int) offset < 0.03f) {
                            coverFlow.setOffset((int) offset);
                            lastUpdateTime = 0;
                            return;
                        }
                    }
                    if (filteredValue > 0) {
                        if (offset - (int) offset > 0.97f) {
                            coverFlow.setOffset((int) (offset + 1f));
                            lastUpdateTime = 0;
                            return;
                        }
                    }
                    // Keeps a minimum magnitude of 0.3, so a slight tilt still carries the offset
                    // on to the next whole position, where the snap above stops it.
                    if (Math.abs(filteredValue) < 0.3f) {
                        reading = filteredValue / Math.abs(filteredValue) * 0.3f;
                    }
                }
                // The first moving event only records the time, so timeDiff is zero and nothing
                // moves until the next event.
                if (lastUpdateTime == 0) {
                    lastUpdateTime = millis;
                }
                // Scales by gravity, so a reading of 9.8 maps to 15 offset units per second and
                // 4.9 to 7.5; the result is clamped to ±15.
                float velocity = reading / 9.8f * 15f;
                velocity = velocity < -15f ? 
                        -15f : velocity;
                velocity = velocity > 15f ? 
                        15f : velocity;
                long timeDiff = millis - lastUpdateTime;
                // Moves at most once per 10 ms of elapsed time; for example, 7.5 units/s over 20
                // ms adds 0.15 to the offset.
                if (timeDiff > 10) {
                    lastUpdateTime = millis;
                    coverFlow.setOffset(offset + velocity * (timeDiff / 1000.0f));
                }
            }
        }
    }

}
