/*
 * Click handler that moves the web view forward one page and then calls backForward on the same
 * view.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

public final class ForwardClickListener implements View.OnClickListener {

	private MOMLUIWebView view;

	public ForwardClickListener(MOMLUIWebView view) {

		this.view = view;
	}

	@Override
	public void onClick(View v) {
		this.view.forward();
		this.view.backForward();
	}

}
