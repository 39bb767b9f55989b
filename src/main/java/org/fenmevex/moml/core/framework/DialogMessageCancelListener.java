/*
 * Cancel listener for a dialog that sends a prepared Message to its Handler when the dialog is
 * cancelled.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;
import android.os.Message;

public final class DialogMessageCancelListener implements DialogInterface.OnCancelListener {
	
	private final Message message;
	
	
	
	public DialogMessageCancelListener(Message message) {
		this.message = message;
	}



	@Override
	public void onCancel(DialogInterface dialog) {
		// sendToTarget goes through the message's target, so a Message with no Handler is skipped
		// instead of failing.
		if (this.message.getTarget() != null) {
			this.message.sendToTarget();
		}
	}

}
