/*
 * Value object for one error: a code, a readable description and a detail text.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public final class ErrorInfo {
    private String errorCode;
    private String errorDesc;
    private String errorDetail;

    public ErrorInfo() {
        super();
    }

    /**
     * The description stays null here; ErrorManager.setError fills it from ErrorMessages before
     * showing the error.
     */
    public ErrorInfo(String code, String detail) {
    	errorCode = code;
    	errorDetail = detail;
	}

    public ErrorInfo(String code, String desc, String detail) {
        errorCode = code;
        errorDesc = desc;
        errorDetail = detail;
    }

    public final String getErrorCode() {
        return errorCode;
    }
    
    public final void setErrorDesc(String desc) {
        errorDesc = desc;
    }

    public final String getErrorDesc() {
        return errorDesc;
    }

    public final String getErrorDetail() {
        return errorDetail;
    }

	/**
	 * Sends a code-and-detail error through the context's ErrorManager, so suppression filters and
	 * the one-dialog-at-a-time limit apply.
	 */
	public static void reportError(MOMLContext momlContext, String code, String detail) {
		ErrorInfo err = new ErrorInfo(code, detail);
		momlContext.getErrorManager().setError(err);
	}
}
