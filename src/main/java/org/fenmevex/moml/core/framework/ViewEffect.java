/*
 * Contract for effects that animate a view being shown or hidden and report completion through an
 * EffectListener.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

public interface ViewEffect {
	public void play(View view, boolean visible, int speed, int direction, EffectListener callback);
}
