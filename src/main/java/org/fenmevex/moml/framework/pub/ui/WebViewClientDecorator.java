/*
 * Wraps another WebViewClient and forwards each overridden navigation, error and key callback to
 * it, or to the WebViewClient default when no client was wrapped. It is abstract, so it is only
 * used through subclasses. These override callbacks and call super wherever the wrapped client
 * should still take part. Results are returned unchanged from whichever side answered.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class WebViewClientDecorator extends WebViewClient {
    
    /**
     * May be null; while it is set, these methods never call the WebViewClient defaults.
     */
    private WebViewClient decoratedClient;
    
    /**
     * Stores baseClient as given; passing null makes every method here use the default behaviour.
     */
    public WebViewClientDecorator(WebViewClient baseClient) {
        this.decoratedClient = baseClient;
    }
    
    /**
     * Each forwarding method calls exactly one target, never both: the wrapped client when
     * present, otherwise the base class.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (decoratedClient != null) {
            decoratedClient.doUpdateVisitedHistory(view, url, isReload);
        }
        else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }
    
    @Override
    public void onFormResubmission(WebView view, Message dontResend,
            Message resend) {
        if (decoratedClient != null) {
            decoratedClient.onFormResubmission(view, dontResend, resend);
        }
        else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (decoratedClient != null) {
            decoratedClient.onLoadResource(view, url);
        }
        else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (decoratedClient != null) {
            decoratedClient.onPageFinished(view, url);
        }
        else {
            super.onPageFinished(view, url);
        }
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (decoratedClient != null) {
            decoratedClient.onPageStarted(view, url, favicon);
        }
        else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        if (decoratedClient != null) {
            decoratedClient.onReceivedError(view, errorCode, description, failingUrl);
        }
        else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * The auth handler is passed on, and the receiver either supplies credentials or cancels.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view,
            HttpAuthHandler handler, String host, String realm) {
        if (decoratedClient != null) {
            decoratedClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
        else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    /**
     * The SslErrorHandler goes to exactly one receiver, which decides whether the load proceeds or
     * is cancelled.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        if (decoratedClient != null) {
            decoratedClient.onReceivedSslError(view, handler, error);
        }
        else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (decoratedClient != null) {
            decoratedClient.onScaleChanged(view, oldScale, newScale);
        }
        else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    /**
     * Both messages are forwarded, and the receiver chooses which one to send.
     */
    @Override
    public void onTooManyRedirects(WebView view, Message dontResend,
            Message resend) {
        if (decoratedClient != null) {
            decoratedClient.onTooManyRedirects(view, dontResend, resend);
        }
        else {
            super.onTooManyRedirects(view, dontResend, resend);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (decoratedClient != null) {
            decoratedClient.onUnhandledKeyEvent(view, event);
        }
        else {
            super.onUnhandledKeyEvent(view, event);
        }
    }
    
    /**
     * The default path returns false, so the WebView processes the key itself unless the wrapped
     * client claims it.
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        boolean ret = false;
        if (decoratedClient != null) {
            ret = decoratedClient.shouldOverrideKeyEvent(view, event);
        }
        else {
            ret = super.shouldOverrideKeyEvent(view, event);
        }
        return ret;
    }
    
    
    /**
     * Without a wrapped client, the WebViewClient default answers; a true result stops the WebView
     * from loading the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret = false;
        if (decoratedClient != null) {
            ret = decoratedClient.shouldOverrideUrlLoading(view, url);
        }
        else {
            ret = super.shouldOverrideUrlLoading(view, url);
        }
        return ret;
    }
}
