/*
 * Checked-change listener that does nothing; CheckBoxComponent.centerLayout installs it.
 */
package org.fenmevex.moml.core.framework;

import android.widget.CompoundButton;

final class NoOpCheckedListener implements CompoundButton.OnCheckedChangeListener {
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
}
