/*
 * Android Handler that accepts every message and does nothing with it.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

 final class NoOpHandler extends Handler {
    NoOpHandler() {
    }

    @Override
    public final void handleMessage(Message msg) {
    	@SuppressWarnings("unused")
		int what = msg.what;
    }
 }
