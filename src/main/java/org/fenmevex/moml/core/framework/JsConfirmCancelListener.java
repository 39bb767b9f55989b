/*
 * Dialog button listener that cancels a JavaScript confirm, so the page's confirm() returns false.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
	
	private final JsResult result;
	
	
	
	JsConfirmCancelListener(JsResult result) {
		this.result = result;
	}



	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.result.cancel();
	}

}
