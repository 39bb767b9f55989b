/*
 * Maps axis numbers straight onto a frame's own box: 0 is left, 1 top, 2 width, 3 height. resolve
 * reads them through a CallContext and setValue writes them back. Flag numbers equal axis numbers,
 * and the flag range runs from 0 to 3.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public final class AbsoluteLayoutStrategy extends LayoutStrategy {

	@Override
	protected final float resolve(CallContext localCallContext, MOMLUIFrameLayout frame, int axis) {
		// Stays 0 for an axis outside 0 to 3.
		float value = 0;

		if (axis == 0) {
			value = frame.getMOMLLeft(localCallContext); 
		} else if (axis == 1) {
			value = frame.getMOMLTop(localCallContext); 
		} else if (axis == 2) {
			value = frame.getMOMLWidth(localCallContext); 
		} else if (axis == 3) {
			value = frame.getMOMLHeight(localCallContext); 
		} 
		return value;
	}

	@Override
	public final int getFirstFlag() {
		return 0;
	}

	@Override
	protected final int getFlagFor(int axis) {
		int value = 0;

		// Axis 0 and any unknown axis both map to flag 0.
		if (axis != 0) {
			if (axis == 1) {
				value = 1;
			} else if (axis == 2) {
				value = 2;
			} else if (axis == 3) {
				value = 3;
			}
		}

		return value;
	}

	@Override
	protected final void setValue(MOMLUIFrameLayout frame, int axis, float value) {
		// An axis outside 0 to 3 leaves the frame unchanged.
		if (axis == 0) {
			frame.setMOMLLeft(value);
		} else if (axis == 1) {
			frame.setMOMLTop(value);
		} else if (axis == 2) {
			frame.setMOMLWidth(value);
		} else if (axis == 3) {
			frame.setMOMLHeight(value);
		}
	}

	@Override
	public final int getLastFlag() {
		return 3;
	}
}
