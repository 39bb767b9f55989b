/*
 * Forwards a click on whatever view it is attached to into the held camera control's open call,
 * ignoring which view was clicked.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUICamera;

public final class CameraOpenClickListener implements View.OnClickListener {
    
	private MOMLUICamera camera;

	public CameraOpenClickListener(MOMLUICamera camera) {
		this.camera = camera;
	}

	public final void onClick(View view) {
	    camera.open();
	}
}
