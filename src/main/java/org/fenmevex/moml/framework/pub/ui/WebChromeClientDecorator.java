/*
 * Wraps another WebChromeClient and forwards each overridden callback to it, falling back to the
 * WebChromeClient default when no client was wrapped. Return values come straight from whichever
 * side handled the call. A subclass that overrides a method and calls super therefore keeps both
 * the wrapped client's behaviour and its result. Callbacks not overridden here go to the
 * WebChromeClient default and never reach the wrapped client.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * Concrete, so it can be used as is to pass every callback through, or subclassed to intercept
 * selected ones.
 */
public class WebChromeClientDecorator extends WebChromeClient {
    
    /**
     * Fixed at construction with no setter; null is allowed and selects the defaults in every
     * method.
     */
    private WebChromeClient decoratedClient;
    
    public WebChromeClientDecorator(WebChromeClient baseClient) {
        this.decoratedClient = baseClient;
    }
    
    /**
     * The initial null is always overwritten by one of the branches; every value-returning method
     * below follows the same pattern.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        Bitmap ret = null;
        if (decoratedClient != null) {
            ret = decoratedClient.getDefaultVideoPoster();
        }
        else {
            ret = super.getDefaultVideoPoster();
        }
        return ret;
    }

    @Override
    public View getVideoLoadingProgressView() {
        View ret = null;
        if (decoratedClient != null) {
            ret = decoratedClient.getVideoLoadingProgressView();
        }
        else {
            ret = super.getVideoLoadingProgressView();
        }
        return ret;
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (decoratedClient != null) {
            decoratedClient.getVisitedHistory(callback);
        }
        else {
            super.getVisitedHistory(callback);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (decoratedClient != null) {
            decoratedClient.onCloseWindow(window);
        }
        else {
            super.onCloseWindow(window);
        }
    }

    /**
     * Older three-argument console callback, forwarded separately from the ConsoleMessage variant,
     * so a wrapped client sees whichever one the WebView calls.
     */
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID)
    {
        if (decoratedClient != null) {
            decoratedClient.onConsoleMessage(message, lineNumber, sourceID);
        }
        else {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    /**
     * A true result from the wrapped client, meaning the message was handled, is returned to the
     * WebView unchanged.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        boolean ret = false;
        if (decoratedClient != null) {
            ret = decoratedClient.onConsoleMessage(consoleMessage);
        }
        else {
            ret = super.onConsoleMessage(consoleMessage);
        }
        return ret;
    }

    /**
     * The resultMsg is passed on as given; a handler that returns true takes on delivering it with
     * the new WebView, and with no wrapped client the WebChromeClient default decides.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        boolean ret = false;
        if (decoratedClient != null) {
            ret = decoratedClient.onCreateWindow(view, dialog, userGesture, resultMsg);
        }
        else {
            ret = super.onCreateWindow(view, dialog, userGesture, resultMsg);
        }
        return ret;
    }

    /**
     * Quota decisions belong to whoever receives quotaUpdater; this class adds no limit of its
     * own.
     */
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
            long currentQuota, long estimatedSize, long totalUsedQuota,
            WebStorage.QuotaUpdater quotaUpdater) {
        if (decoratedClient != null) {
            decoratedClient.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        }
        else {
            super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (decoratedClient != null) {
            decoratedClient.onGeolocationPermissionsHidePrompt();
        }
        else {
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    /**
     * The permissions callback goes to exactly one handler, which then owns granting or denying
     * the origin.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
            GeolocationPermissions.Callback callback) {
        if (decoratedClient != null) {
            decoratedClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }
        else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * Paired with onShowCustomView; both go to the same target as long as the wrapped client stays
     * the same, which it does because the field is never reassigned.
     */
    @Override
    public void onHideCustomView() {
        if (decoratedClient != null) {
            decoratedClient.onHideCustomView();
        }
        else {
            super.onHideCustomView();
        }
    }

    /**
     * The JsResult is passed through rather than replaced: a handler that returns true must
     * confirm or cancel it, while false leaves the dialog to the WebView.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        boolean ret = false;
        if (decoratedClient != null) {
            ret = decoratedClient.onJsAlert(view, url, message, result);
        }
        else {
            ret = super.onJsAlert(view, url, message, result);
        }
        return ret;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        boolean ret = false;
        if (decoratedClient != null) {
            ret = decoratedClient.onJsBeforeUnload(view, url, message, result);
        }
        else {
            ret = super.onJsBeforeUnload(view, url, message, result);
        }
        return ret;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        boolean ret = false;
        if (decoratedClient != null) {
            ret = decoratedClient.onJsConfirm(view, url, message, result);
        }
        else {
            ret = super.onJsConfirm(view, url, message, result);
        }
        return ret;
    }

    /**
     * The prompt's default value and result object pass through unchanged; the side that returns
     * true supplies the answer through JsPromptResult.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, JsPromptResult result) {
        boolean ret = false;
        if (decoratedClient != null) {
            ret = decoratedClient.onJsPrompt(view, url, message, defaultValue, result);
        }
        else {
            ret = super.onJsPrompt(view, url, message, defaultValue, result);
        }
        return ret;
    }

    /**
     * Whether a long-running script is interrupted is decided entirely by the answering side.
     */
    @Override
    public boolean onJsTimeout() {
        boolean ret = false;
        if (decoratedClient != null) {
            ret = decoratedClient.onJsTimeout();
        }
        else {
            ret = super.onJsTimeout();
        }
        return ret;
    }

    /**
     * Progress values are passed on exactly as the WebView reports them; nothing here stores or
     * rescales them.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (decoratedClient != null) {
            decoratedClient.onProgressChanged(view, newProgress);
        }
        else {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * As with the database quota, the decision on extra cache space is left to whoever receives
     * quotaUpdater.
     */
    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded,
            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        if (decoratedClient != null) {
            decoratedClient.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
        }
        else {
            super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (decoratedClient != null) {
            decoratedClient.onReceivedIcon(view, icon);
        }
        else {
            super.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (decoratedClient != null) {
            decoratedClient.onReceivedTitle(view, title);
        }
        else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        if (decoratedClient != null) {
            decoratedClient.onReceivedTouchIconUrl(view, url, precomposed);
        }
        else {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public void onRequestFocus(WebView view) {
        if (decoratedClient != null) {
            decoratedClient.onRequestFocus(view);
        }
        else {
            super.onRequestFocus(view);
        }
    }

    /**
     * The custom view and its callback go to a single handler, which is also the one later told to
     * hide the view.
     */
    @Override
    public void onShowCustomView(View view,
            CustomViewCallback callback) {
        if (decoratedClient != null) {
            decoratedClient.onShowCustomView(view, callback);
        }
        else {
            super.onShowCustomView(view, callback);
        }
    }

}
