/*
 * Click handler that calls refresh on the web view.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

public final class RefreshClickListener implements View.OnClickListener {

	private MOMLUIWebView view;

	public RefreshClickListener(MOMLUIWebView view) {

		this.view = view;
	}

	@Override
	public void onClick(View v) {
		this.view.refresh();
	}

}
