package org.fenmevex.moml.framework.pub.object.device;

import android.content.Context;
import android.os.Vibrator;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.vibrator": vibrates for a number of milliseconds.
 */
public class MOMLVibratorDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.vibrator";
	public static ObjectApiInfo objApiInfo = null;

	public MOMLVibratorDevice(MOMLContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLVibratorDevice.class.getSuperclass());
		objApiInfo.registerMethod("vibrate", null, 1, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("cancel", null, 0, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public void vibrate(int milliseconds) {
		Vibrator vibrator = getVibrator();
		if (vibrator != null) vibrator.vibrate(milliseconds);
	}

	public void cancel() {
		Vibrator vibrator = getVibrator();
		if (vibrator != null) vibrator.cancel();
	}

	private Vibrator getVibrator() {
		return (Vibrator) getWindowContext().getSystemService(Context.VIBRATOR_SERVICE);
	}
}
