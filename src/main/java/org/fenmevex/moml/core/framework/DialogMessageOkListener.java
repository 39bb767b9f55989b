/*
 * Click listener meant for a dialog's OK button; it delivers the prepared Message to its Handler.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;
import android.os.Message;

public final class DialogMessageOkListener implements DialogInterface.OnClickListener {
	
	private final Message message;
	
	
	
	public DialogMessageOkListener(Message message) {
		this.message = message;
	}



	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The message is sent only when it has a target Handler; otherwise the click is ignored.
		if (this.message.getTarget() != null) {
			this.message.sendToTarget();
		}
	}

}
