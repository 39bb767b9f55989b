/*
 * Holds one Android View, ignoring setView calls with null or non-View objects.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

final public class ViewRef {	
	private View view;

	public final Object getView() {
		return view;
	}

	public final void setView(Object newValue) {
		if(newValue == null || !(newValue instanceof View))
			return;
		view =(View)newValue;
	}
}
