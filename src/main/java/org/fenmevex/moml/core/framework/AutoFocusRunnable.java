package org.fenmevex.moml.core.framework;

/**
 * Performs auto focus once when the camera preview is set.
 */
final class AutoFocusRunnable implements Runnable {
	private CameraPreviewView owner;

	AutoFocusRunnable(CameraPreviewView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.autoFocus();
	}
}
