package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;

/**
 * An image update held back until a transition ends: when the view's callbacks are run, the
 * image is handed to the control.
 */
final class ImageUpdateRequest extends RemovalCallback {
	private ControlView updater;
	private String key;
	private Drawable image;
	private String sourceId;

	RemovalCallback prepare(ControlView updater, String key, Drawable image, String sourceId) {
		this.updater = updater;
		this.key = key;
		this.image = image;
		this.sourceId = sourceId;
		return this;
	}

	@Override
	public void onRemoved() {
		updater.updateImage(key, image, sourceId);
	}
}
