/*
 * Click listener that sends a prepared Message to its Handler, whichever dialog button was
 * pressed.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;
import android.os.Message;

public final class DialogMessageClickListener implements DialogInterface.OnClickListener {
	
	private final Message message;
	
	
	
	public DialogMessageClickListener(Message message) {
		this.message = message;
	}



	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null target would leave sendToTarget with no Handler to deliver to, so such a click
		// does nothing.
		if (this.message.getTarget() != null) {
			this.message.sendToTarget();
		}
	}

}
