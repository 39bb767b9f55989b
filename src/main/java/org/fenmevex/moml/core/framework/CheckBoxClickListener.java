/*
 * Runs the action named in the host's onClick attribute each time the check box is clicked.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

final class CheckBoxClickListener implements View.OnClickListener {
	private CheckBoxComponent owner;

	CheckBoxClickListener(CheckBoxComponent owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.host.runAction(owner.host.getAttrValue("onClick"));
	}

}
