package org.fenmevex.moml.framework.pub.object.device;

import android.media.AudioManager;
import android.media.ToneGenerator;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * The script object "device.beep": plays a beep tone for a number of milliseconds.
 */
public class MOMLBeepDevice extends EventDispatcher {
	public static final String OBJ_NAME = "device.beep";
	public static ObjectApiInfo objApiInfo = null;

	private ToneGenerator toneGenerator;

	public MOMLBeepDevice(MOMLContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLBeepDevice.class.getSuperclass());
		objApiInfo.registerMethod("beep", null, 1, "1.1.0", "1.1.0", "");
		return objApiInfo;
	}

	public void beep(int milliseconds) {
		if (toneGenerator == null) toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, milliseconds);
	}

	@Override
	public void onDestroyObject() {
		if (toneGenerator != null) toneGenerator.release();
	}
}
