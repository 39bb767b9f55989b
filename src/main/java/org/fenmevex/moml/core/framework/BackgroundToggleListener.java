/*
 * Click handler that flips a web view's background flag and swaps the target view's background
 * bitmap to match. It then passes the new flag to updateToggleState.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

public final class BackgroundToggleListener implements View.OnClickListener {

	private MOMLUIWebView view;

	public BackgroundToggleListener(MOMLUIWebView view) {

		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Turning the flag on installs the normal background, and turning it off installs the
		// alternate one. updateToggleState receives the flag as read after the change.
		if (!MOMLUIWebView.isBackgroundOn(this.view)) {
			MOMLUIWebView.setBackgroundOn(this.view, true);

			MOMLUIWebView
					.getBackgroundTarget(this.view)
					.setBackgroundDrawable(
							new BitmapDrawable(MOMLUIWebView
									.getNormalBackground(this.view)));
		} else {
			MOMLUIWebView.setBackgroundOn(this.view, false);

			MOMLUIWebView
					.getBackgroundTarget(this.view)
					.setBackgroundDrawable(
							new BitmapDrawable(MOMLUIWebView
									.getAltBackground(this.view)));
		}

		MOMLUIWebView.updateToggleState(this.view,
				MOMLUIWebView.isBackgroundOn(this.view));
	}

}
