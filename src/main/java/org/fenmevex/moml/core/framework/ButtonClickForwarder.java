/*
 * Passes a click on the toggle's inner button to the owning layout, so that layout's click
 * listener runs.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

final class ButtonClickForwarder implements View.OnClickListener {
	private ImageToggleLayout owner;

	ButtonClickForwarder(ImageToggleLayout owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.performClick();
	}

}
