/*
 * Mutable result of one HTTP request, filled in through setters and read back as request id,
 * status, response code, value and error message.
 */
package org.fenmevex.moml.core.framework;

public final class HttpResult {
    private int requestId = -1;
    /**
     * Stored as a ResultStatus ordinal, 0 for FAIL and 1 for SUCCESS, so a new result counts as
     * failed and reordering that enum changes the values callers read.
     */
    private int status = ResultStatus.FAIL.ordinal();
    /**
     * Stays -1 until a response code is set.
     */
    private int responseCode = -1;
    private String responseValue = "";
    private String errorMessage = "";


    public HttpResult(int requestId) {
        this.requestId = requestId;
    }

    public final int getResponseCode() {
        return responseCode;
    }

    public final void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public final void setResponseValue(String responseValue) {
        this.responseValue = responseValue;
    }

    public final void setSuccess(boolean result) {
        if (result == true)
            status = ResultStatus.SUCCESS.ordinal();
        else
            status = ResultStatus.FAIL.ordinal();
    }

    public final String getResponseValue() {
        return responseValue;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final int getRequestId() {
        return requestId;
    }

    public final int getStatus() {
        return status;
    }
}
