/*
 * Links a RemovalCallback to the view that TransitionManager.clearView matches it by.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

final class CallbackEntry {
	public RemovalCallback callback;
	public View view;


	public CallbackEntry(RemovalCallback callback, View view) {
		this.callback = callback;
		this.view = view;
	}
}
