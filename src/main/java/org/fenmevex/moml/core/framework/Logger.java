/*
 * Holds an on/off flag and provides a static helper that logs at DEBUG level without checking that
 * flag.
 */
package org.fenmevex.moml.core.framework;

import android.util.Log;

public final class Logger {
	private boolean enabled;

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}
	
	public static int logDebug(String tag, String msg) {
		return Log.println(Log.DEBUG, tag, msg);
	}
}
