/*
 * A shutter callback with an empty handler, so the shutter event does nothing here.
 */
package org.fenmevex.moml.core.framework;

import android.hardware.Camera;

public final class NoOpShutterCallback implements Camera.ShutterCallback {
	public final void onShutter() {
		//not use
	}
}
