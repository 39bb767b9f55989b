/*
 * Handler for one application: a message whose what is 0 refreshes the application's progress bar,
 * and any other code is passed on unchanged.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

import org.fenmevex.moml.framework.pub.object.MOMLApplication;

public final class AppMessageHandler extends Handler {

	private MOMLApplication app;

	public AppMessageHandler(MOMLApplication application) {
		super();
		app = application;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			MOMLApplication.refreshProgressBar(app);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
