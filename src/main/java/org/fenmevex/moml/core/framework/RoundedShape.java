package org.fenmevex.moml.core.framework;

import android.graphics.drawable.shapes.RoundRectShape;

/**
 * A rounded rectangle without an inner cut-out; radii holds 8 values, two per corner.
 */
final class RoundedShape extends RoundRectShape {
	RoundedShape(float[] radii) {
		super(radii, null, null);
	}
}
