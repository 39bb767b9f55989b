package org.fenmevex.moml.core.framework;

import android.hardware.Camera;

/**
 * Auto focus callback that ignores the result.
 */
final class AutoFocusCallbackStub implements Camera.AutoFocusCallback {
	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
	}
}
