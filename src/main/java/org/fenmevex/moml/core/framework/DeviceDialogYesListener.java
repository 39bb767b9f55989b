/*
 * Dialog button listener that calls MOMLDevice.runScript with its device, script context and
 * args[1] on any click. args must have at least two elements, whatever button fired.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;

import org.fenmevex.moml.framework.pub.core.ScriptContext;
import org.fenmevex.moml.framework.pub.object.MOMLDevice;

public final class DeviceDialogYesListener implements DialogInterface.OnClickListener {

	private MOMLDevice device;
	private final ScriptContext context;
	private final String[] args;

	public DeviceDialogYesListener(MOMLDevice device, ScriptContext context, String[] args) {
		super();
		this.device = device;
		this.context = context;
		this.args = args;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MOMLDevice.runScript(this.device, this.context, this.args[1]);
	}
}
