/*
 * Callback that receives a StateListDrawable once it has been built.
 */
package org.fenmevex.moml.framework.pub.core;

import android.graphics.drawable.StateListDrawable;

public interface DrawableListener {
	void onStateListDrawable(StateListDrawable stateListDrawable);
}
