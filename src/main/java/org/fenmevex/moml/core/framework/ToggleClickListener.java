/*
 * Flips the toggle's selected state, which also redraws its background, and then runs the host's
 * onClick action, so the action sees the new state.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
	private ToggleComponent owner;

	ToggleClickListener(ToggleComponent owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (owner.view.selected) {
			owner.view.setSelected(false);
		} else {
			owner.view.setSelected(true);
		}

		owner.host.runAction(owner.host.getAttrValue("onClick"));
	}
}
