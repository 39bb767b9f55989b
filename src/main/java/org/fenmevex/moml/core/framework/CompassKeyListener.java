/*
 * Back-key hook for CompassSensor that unregisters its orientation listener and clears registered,
 * so a later getter or start() registers again; returning false lets the back key go on to normal
 * handling.
 */
package org.fenmevex.moml.core.framework;

import android.view.KeyEvent;
import android.view.View;

final class CompassKeyListener implements View.OnKeyListener {
    
    private CompassSensor compass;
    
    CompassKeyListener(CompassSensor compass) {
        this.compass = compass;
    }
    
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK :
                if (compass.sensorManager != null && compass.listener != null && compass.registered) {
                	compass.registered = false;
                    compass.sensorManager.unregisterListener(compass.listener);
                }
                break;
        }
        return false;
    }
}
