/*
 * OK-button handler for the error dialog. It empties ErrorManager's error list, so the next
 * setError can queue and show a new dialog, then dismisses the dialog.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;

final class ErrorDialogListener implements android.content.DialogInterface.OnClickListener {
	private ErrorDialogTask owner;
	ErrorDialogListener(ErrorDialogTask task) {
		this.owner = task;
	}
	public final void onClick(DialogInterface dialog, int which) {
		owner.owner.errors.clear();
		dialog.dismiss();
	}
}
