/*
 * Click handler that moves the web view back one page and then calls backForward on the same view.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

public final class BackClickListener implements View.OnClickListener {

	private MOMLUIWebView view;

	public BackClickListener(MOMLUIWebView view) {

		this.view = view;
	}

	@Override
	public void onClick(View v) {
		this.view.back();
		this.view.backForward();
	}

}
