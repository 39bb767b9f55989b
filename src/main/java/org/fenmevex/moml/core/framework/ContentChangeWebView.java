/*
 * Web view that redraws as usual, then asks the overlay controller of a second agate view to
 * refresh its layout. It only asks when the content height or the zoom scale has changed since the
 * last draw.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Canvas;

import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

public final class ContentChangeWebView extends LayoutAwareWebView {

	private float lastScale;
	private int lastContentHeight;
	private MOMLUIAgateWebView agateWebView2;

	public ContentChangeWebView(MOMLUIAgateWebView view, MOMLUIAgateWebView agateWebView, Context context) {
		super(view, context);
		this.agateWebView2 = agateWebView;
	}

	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int contentHeight = this.getContentHeight();
		float scale = this.getScale();
		// Both fields start at zero, so the first draw with a nonzero height or scale always
		// refreshes.
		if(contentHeight != this.lastContentHeight || this.lastScale != scale) {
			this.lastContentHeight = contentHeight;
			this.lastScale = scale;
			MOMLUIAgateWebView.getOverlayController(this.agateWebView2).refreshLayout();
		}

	}
}
