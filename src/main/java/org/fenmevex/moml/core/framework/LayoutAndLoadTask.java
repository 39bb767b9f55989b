/*
 * Runs on the main UI handler 100 ms after MomlViewHolder.loadUrl posts it. It reads the view
 * size, measuring the view first when both sides are zero. It then sets the root container's
 * default layout from that container's own layout attribute and calls loadStartUrl.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

final class LayoutAndLoadTask implements Runnable {
	private MomlViewHolder owner;

	LayoutAndLoadTask(MomlViewHolder momlViewHolder) {
		owner = momlViewHolder;
	}

	@Override
	public final void run() {
		int width = owner.view.getWidth();
		int height = owner.view.getHeight();

		if (width == 0 && height == 0) {
			owner.view.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			width = owner.view.getWidth();
			height = owner.view.getHeight();
		}
		String layoutStr = String.format("0,0,%d,%d", width, height);
		String t = MomlViewHolder.TAG;

		owner.rootContainer.setDefaultLayout(owner.rootContainer.uiElement
				.getAttrValue("layout"));

		owner.loadStartUrl();
	}
}
