/*
 * Reports the size and density of an Activity's default display. Every getter reads the metrics
 * again first, so the values follow rotation or display changes instead of being cached.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenInfo {
	private Context context = null;
	private DisplayMetrics metrics = null;

	public ScreenInfo(final Context context) {
		this.context = context;
	}

	/**
	 * Builds a new DisplayMetrics on each call; after a rotation from portrait to landscape, a
	 * 1080 by 1920 screen reports width and height swapped on the next call.
	 */
	private void refreshMetrics() {
		this.metrics = null;

		// The context passed to the constructor must be an Activity, since the window manager is
		// reached through it.
		final Activity activity = (Activity) this.context;
		this.metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
	}

	public final int getHeightPixels() {
		this.refreshMetrics();
		return this.metrics.heightPixels;
	}

	public final int getWidthPixels() {
		this.refreshMetrics();
		return this.metrics.widthPixels;
	}

	public final float getDensity() {
		this.refreshMetrics();
		return this.metrics.density;
	}

	public final float getScaledDensity() {
		this.refreshMetrics();
		return this.metrics.scaledDensity;
	}

	public final int getDensityDpi() {
		this.refreshMetrics();
		return this.metrics.densityDpi;
	}

	public final float getXdpi() {
		this.refreshMetrics();
		return this.metrics.xdpi;
	}

	public final float getYdpi() {
		this.refreshMetrics();
		return this.metrics.ydpi;
	}
}
