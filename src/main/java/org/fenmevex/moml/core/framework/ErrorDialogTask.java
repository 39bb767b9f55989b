/*
 * Runnable that ErrorManager posts to its Handler to show the queued error as a modal alert. OK
 * and cancel (back) both clear the manager's error list, which reopens it for new errors.
 */
package org.fenmevex.moml.core.framework;

import android.app.AlertDialog;

final class ErrorDialogTask implements Runnable {
	ErrorManager owner;
	ErrorDialogTask(ErrorManager manager) {
		owner = manager;
	}
    public final void run() {
        try {
        	// setError posts this task only after adding to an empty list, so index 0 is the error
        	// that triggered it.
        	ErrorInfo error = (ErrorInfo)owner.errors.get(0);
    		AlertDialog dlg = new AlertDialog.Builder(owner.context.getMomlView().getContext()).create();
        	dlg.setTitle(owner.tag);
        	dlg.setMessage(error.getErrorDesc() + " : \n" + error.getErrorDetail());
        	dlg.setButton("OK", new ErrorDialogListener(this));
        	// Touches outside do not close the dialog, so only OK or cancel clear the list.
        	dlg.setCanceledOnTouchOutside(false);
        	dlg.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
        		public void onCancel(android.content.DialogInterface dialog) {
        			owner.errors.clear();
        		}
        	});
        	dlg.show();
        } catch (Exception e) {
        }
    }
}
