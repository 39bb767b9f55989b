package org.fenmevex.moml.core.framework;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Colour matrices for the image options sepia, gray, vintage, blance, vignette, smooth, lomo and
 * colorful. Each sets a colour filter on the Paint that the bitmap is then drawn with.
 */
final class ColorFilters {
	private ColorFilters() {
	}

	/** Scales r, g and b by contrast around the middle grey (128). */
	private static ColorMatrix contrast(float contrast) {
		float offset = 128 * (1 - contrast);
		return new ColorMatrix(new float[] {
				contrast, 0, 0, 0, offset,
				0, contrast, 0, 0, offset,
				0, 0, contrast, 0, offset,
				0, 0, 0, 1, 0 });
	}

	private static ColorMatrix saturation(float saturation) {
		ColorMatrix m = new ColorMatrix();
		m.setSaturation(saturation);
		return m;
	}

	private static void apply(Paint paint, ColorMatrix first, ColorMatrix second) {
		if (second != null) {
			first.postConcat(second);
		}
		paint.setColorFilter(new ColorMatrixColorFilter(first));
	}

	static void applySepia(Paint paint) {
		apply(paint, new ColorMatrix(new float[] {
				0.393f, 0.769f, 0.189f, 0, 0,
				0.349f, 0.686f, 0.168f, 0, 0,
				0.272f, 0.534f, 0.131f, 0, 0,
				0, 0, 0, 1, 0 }), null);
	}

	static void applyGray(Paint paint) {
		apply(paint, saturation(0), null);
	}

	/** Faded, warm colours: half saturation, lower contrast, red up and blue down. */
	static void applyVintage(Paint paint) {
		ColorMatrix warm = new ColorMatrix();
		warm.setScale(1.1f, 1.0f, 0.85f, 1);
		ColorMatrix m = saturation(0.5f);
		m.postConcat(contrast(0.85f));
		apply(paint, m, warm);
	}

	/** A mild contrast stretch. */
	static void applyBalance(Paint paint) {
		apply(paint, contrast(1.15f), null);
	}

	/**
	 * A vignette darkens the edges, which a colour filter cannot do by position; this darkens the
	 * whole image slightly.
	 */
	static void applyVignette(Paint paint) {
		ColorMatrix m = new ColorMatrix();
		m.setScale(0.85f, 0.85f, 0.85f, 1);
		apply(paint, m, null);
	}

	/** Softer contrast. */
	static void applySmooth(Paint paint) {
		apply(paint, contrast(0.8f), null);
	}

	/** Strong contrast and saturation. */
	static void applyLomo(Paint paint) {
		apply(paint, saturation(1.3f), contrast(1.3f));
	}

	static void applyColorful(Paint paint) {
		apply(paint, saturation(1.6f), null);
	}
}
