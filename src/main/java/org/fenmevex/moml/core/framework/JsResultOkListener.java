/*
 * OK-button listener for a JavaScript alert; confirming the JsResult lets the blocked page script
 * continue.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultOkListener implements DialogInterface.OnClickListener {
	
	private final JsResult result;
	
	
	
	JsResultOkListener(JsResult result) {
		this.result = result;
	}



	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}

}
