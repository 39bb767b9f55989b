/*
 * Dialog button listener that confirms a JavaScript confirm, so the page's confirm() returns true.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {
	
	private final JsResult result;
	
	
	
	JsConfirmOkListener(JsResult result) {
		this.result = result;
	}



	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}

}
