/*
 * Callback contract through which the web view client reports page events, as string status codes
 * passed to notifyStatus.
 */
package org.fenmevex.moml.framework.pub.ui;

public interface MOMLWebViewClientInterface {
    /* Events constant */
    public static final String ONFORMRESUBMISSION = "ONFORMRESUBMISSION";
    public static final String ONLOADRESOURCE = "ONLOADRESOURCE";
    public static final String ONPAGEFINISHED = "ONPAGEFINISHED";
    public static final String ONPAGESTARTED = "ONPAGESTARTED";

    public void notifyStatus(String status);
}
