/*
 * Shows page-load progress as a thin bar across the top of a MOMLUIWebView. The bar is created
 * only when the view's "loadingIndicator" attribute is "progressBar". setProgress keeps the latest
 * value in a field that ProgressBarDrawable reads while drawing, creates the bar on the first
 * non-final update, and removes it when progress reaches 100.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;
import org.fenmevex.moml.framework.pub.ui.MOMLWebViewLoadingProgress;
import org.fenmevex.moml.framework.util.MOMLMisc;

public final class LoadingProgressBar implements MOMLWebViewLoadingProgress {
	
	private MOMLUIWebView webView;
	
	private ProgressBar progressBar;
	
	/**
	 * Package-visible so that ProgressBarDrawable can read the last value and fade its colour with
	 * it.
	 */
	int progress;
	
	
	
	public LoadingProgressBar(MOMLUIWebView webView) {
		super();
		this.webView = webView;
	}



	@Override
	public void setProgress(int progress) {
		
		// Stored before any branch, so the drawable always sees the newest value, even when no bar
		// is shown.
		this.progress = progress;
		
		if (progress != 100) {
			// The null check keeps repeated updates from adding a second bar. The bar only appears
			// if the attribute asks for it.
			if (MOMLMisc.isEqual(this.webView.getAttrValue("loadingIndicator"), "progressBar") && this.progressBar == null) {
				this.progressBar = new ProgressBar(this.webView.getContext(), null, android.R.attr.progressBarStyleHorizontal);
				
				// The bar spans the full width and is 10 pixels high, pinned to the top-left of
				// the web view.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 10, Gravity.TOP | Gravity.LEFT);
				this.webView.addView(this.progressBar, lp);
				
				// A grey background layer lies under a left-anchored, horizontally clipped colour
				// layer.
				ClipDrawable pd = new ClipDrawable(new ProgressBarDrawable(this, Color.argb(255, 100, 200, 255)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
				Drawable bd = new ColorDrawable(Color.argb(255, 110, 110, 110));
				LayerDrawable drawable = new LayerDrawable(new Drawable[] { bd, pd });
				
				this.progressBar.setProgressDrawable(drawable);
	    		this.progressBar.setMax(100);
			}
			
			if (this.progressBar != null) {
				this.progressBar.setProgress(progress);
			}
		} else if (this.progressBar != null) {
			this.webView.removeView(this.progressBar);
			this.progressBar = null;
		}
		
	}

}
