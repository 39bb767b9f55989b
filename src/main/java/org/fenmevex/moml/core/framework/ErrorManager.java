/*
 * Filters errors reported for a MOML context, fills in missing descriptions and schedules
 * ErrorDialogTask on the creating thread's Handler. The package-visible fields are read by
 * ErrorDialogTask and ErrorDialogListener.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Shows at most one error dialog at a time. Errors that arrive while one is pending or showing are
 * dropped until the dialog is closed, by OK or back, which clears the list.
 */
public final class ErrorManager {
    /**
     * Parsed lazily from the application's '|'-separated suppress filter on the first check while
     * enabled, then reused for later checks.
     */
    private String[] suppressFilters;
    private boolean disabled;
    MOMLContext context;
    String tag = "MOMLError";
    /**
     * The same task instance is reused for every post.
     */
    private Runnable showDialogTask = new ErrorDialogTask(this);
    ArrayList errors = new ArrayList();
    private Handler handler = new Handler();

    public ErrorManager(MOMLContext momlContext) {
    	context = momlContext;
    }
    

    /**
     * When disabled, every code counts as suppressed. Otherwise a filter "all" suppresses
     * everything, and any other filter suppresses only an equal code. With filter
     * "network|xml.parse", "network" is suppressed and "script" is not.
     */
    private boolean isSuppressed(String errorCode) {
    	boolean ret = false;
    	if (!disabled) {
    		if (suppressFilters == null) {
    			suppressFilters = context.getApplicationInfo().getSuppressErrorFilter().split("\\|");
    		}
	        for (int i = 0; i < suppressFilters.length; i++) {
	            if (suppressFilters[i].equals("all")) {
	                ret = true;
	                break;
	            }
	            if (suppressFilters[i].equals(errorCode)) {
	                ret = true;
	                break;
	            }
	        }
    	} else {
    		ret = true;
    	}
        return ret;
    }

    /**
     * Falls back to the code itself, so an unlisted "custom.code" is shown as "custom.code".
     */
    private static String translateError(String errorCode) {
        String desc = (String)ErrorMessages.getInstance().get(errorCode);
        if (desc == null) {
            desc = errorCode;
        }
        return desc;
    }

    /**
     * Returns setError's result: 1 if queued, 0 if suppressed or dropped.
     */
    public final int reportDeprecated(String oldFunc, String newAction) {
        ErrorInfo error = new ErrorInfo("deprecated", null, "\"" + oldFunc + "\" is deprecated, use \"" + newAction + "\".");
        return setError(error);
    }

    /**
     * Returns 1 when the error was queued and the dialog posted. It returns 0 when the error is
     * suppressed or another error is still pending or showing.
     */
    public final int setError(ErrorInfo errorInfo) {
    	int retValue = 0;
        if (isSuppressed(errorInfo.getErrorCode())) {
            return retValue;
        }
        if (errors.size() <= 0) {
	        if (!MOMLMisc.isNotEmpty(errorInfo.getErrorDesc())) {
	            errorInfo.setErrorDesc(ErrorManager.translateError(errorInfo.getErrorCode()));
	        }
	        errors.add(errorInfo);
	        // The dialog appears 500 ms later on the Handler's thread.
	        handler.postDelayed(showDialogTask, 500);
	        Logger.logDebug(tag, "setError: errorCode:" + errorInfo.getErrorCode() + ", errorDesc:" + errorInfo.getErrorDesc() + ", errorDetail:" + errorInfo.getErrorDetail() + " , size: " + errors.size());
	        retValue = 1;
        }
        return retValue;
    }
    
    /**
     * Returns the previous value so a caller can restore it afterwards.
     */
    public final boolean setDisabled(boolean value) {
    	boolean oldValue = disabled;
    	disabled = value;
    	return oldValue;
    }
}
