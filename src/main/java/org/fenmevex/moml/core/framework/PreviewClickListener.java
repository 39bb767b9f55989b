package org.fenmevex.moml.core.framework;

import android.view.View;

/**
 * Performs autofocus when user taps on the screen preview.
 */
final class PreviewClickListener implements View.OnClickListener {
	private CameraPreviewView owner;

	PreviewClickListener(CameraPreviewView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		this.owner.autoFocus();
	}
}
