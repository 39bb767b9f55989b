/*
 * A picture callback whose handler does nothing with the bytes or the camera it receives.
 */
package org.fenmevex.moml.core.framework;

import android.hardware.Camera;

public final class NoOpPictureCallback implements Camera.PictureCallback {
	public final void onPictureTaken(byte[] data, Camera camera) {
		//not use
	}
}
