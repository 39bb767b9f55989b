/*
 * Routes WebView navigation events through a list of URL hooks registered with addHookUrl. Each
 * hook pairs a URL pattern with command scripts, JavaScript plugin files and a delay. The
 * page-start, page-finish, URL-loading and history callbacks first ask collectHookValues for the
 * CMD scripts that match the URL. When any match, shouldOverrideUrlLoading runs them and the other
 * three skip their normal handling, including the call through the decorator base to the wrapped
 * client. Otherwise the base callback runs, then onStart or onFinish scripts and plugin files are
 * executed through the MOMLUIWebView's runAction, non-web schemes are handed to Android
 * activities, and page and resource events are reported to the listener.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.core.framework.CommandKey;
import org.fenmevex.moml.core.framework.CookieHelper;
import org.fenmevex.moml.core.framework.DialogMessageCancelListener;
import org.fenmevex.moml.core.framework.DialogMessageClickListener;
import org.fenmevex.moml.core.framework.DialogMessageOkListener;
import org.fenmevex.moml.core.framework.WebViewCommandParams;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Extends the decorator, so each call to super here forwards to the wrapped client, or to the
 * WebViewClient default when none was given.
 */
public class MOMLWebViewClient extends WebViewClientDecorator {
    
    private MOMLUIWebView webView;
    private MOMLWebViewClientInterface listener;
    private MOMLContext momlContext;
    private Context androidContext;
    /**
     * Holds WebViewCommandParams entries in registration order and is only appended to, so matches
     * are evaluated in that order and one URL may match several entries.
     */
    private ArrayList hookUrls = new ArrayList();

    /**
     * The MOMLContext must already have a MOML view, because its Android context is captured here
     * and later used to start activities; baseClient may be null, in which case the decorator
     * falls back to the WebViewClient defaults.
     */
    public MOMLWebViewClient(final WebViewClient baseClient, MOMLContext momlContext, MOMLUIWebView webView, MOMLWebViewClientInterface listener) {
        super(baseClient);
        this.momlContext = momlContext;
        androidContext = momlContext.getMomlView().getContext();
        this.webView = webView;
        this.listener = listener;
    }
    
    /**
     * Static accessor for the MOMLUIWebView that hooked scripts run against.
     */
    static public MOMLUIWebView getWebView(MOMLWebViewClient client) {
        return client.webView;
    }


/*
 * Commands methods
 */
    public void addHookUrl(String url, HashMap params) {
        // Wraps the pattern in a command-params object; the cmd, onStart, onFinish, jsPlugin and
        // delay values read later come from this object after applyParams has processed the given
        // map.
        WebViewCommandParams hookWebViewParams = new WebViewCommandParams(this, (byte) 0);
        hookWebViewParams.setScript(url);
        hookWebViewParams.applyParams(params);
        hookUrls.add(hookWebViewParams);
    }
    
    private ArrayList collectHookValues(String url, CommandKey typeKey) {
        ArrayList commands = new ArrayList();
        if (hookUrls != null && hookUrls.size() > 0) {
            int len = hookUrls.size();
            for (int i = 0; i < len; i++) {
                String hookCommand = null;
                WebViewCommandParams params = (WebViewCommandParams)hookUrls.get(i);
                if (typeKey == CommandKey.CMD) {
                    hookCommand = params.cmd;
                }
                else if (typeKey == CommandKey.ONSTART) {
                    hookCommand = params.onStart;
                }
                else if (typeKey == CommandKey.ONFINISH) {
                    hookCommand = params.onFinish;
                }
                else if (typeKey == CommandKey.JSPLUGIN) {
                    hookCommand = params.jsPlugin;
                }
                // Empty values are treated like absent ones, so a hook with no script of this kind
                // contributes nothing.
                if (MOMLMisc.isNotEmpty(hookCommand) == false) {
                    hookCommand = null;
                }
                if (hookCommand != null) {
                    String hookUrl = ((WebViewCommandParams)hookUrls.get(i)).getScript();
                    // Only the trailing * is removed before the prefix test; a * anywhere else is
                    // compared literally.
                    boolean isStartWith = hookUrl.endsWith("*");
                    if (isStartWith && url.startsWith(hookUrl.substring(0, hookUrl.length() -1)) 
                            || isStartWith == false && url.equals(hookUrl)) {
                        commands.add(hookCommand);
                    }
                }
            }
        }
        return commands;
    }
    
    public int getUrlDelay(String url) {
        int ret = 0;
        if (hookUrls != null && hookUrls.size() > 0) {
            int len = hookUrls.size();
            for (int i = 0; i < len; i++) {
                int delay = ((WebViewCommandParams)hookUrls.get(i)).delay;
                if (delay > 0) {
                    String hookUrl = ((WebViewCommandParams)hookUrls.get(i)).getScript();
                    boolean isStartWith = hookUrl.endsWith("*");
                    if (isStartWith && url.startsWith(hookUrl.substring(0, hookUrl.length() -1)) 
                            || isStartWith == false && url.equals(hookUrl)) {
                        ret = Math.max(ret, delay);
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend,
            Message resend) {
        // Each text comes from the resource strings, with an English fallback when no resource is
        // found.
        String title = momlContext.getResourceString("org_fenmevex_moml_framework_webview_formresubmission_title", "Confirm");
        String msg = momlContext.getResourceString("org_fenmevex_moml_framework_webview_formresubmission_msg", "The page you're trying to view contains data that has already been submitted (\"POSTDATA\"). If you resend the data, any action the form on the page carried out (such as a search or online purchase) will be repeated.");
        String textOk = momlContext.getResourceString("org_fenmevex_moml_framework_webview_formresubmission_ok", "OK");
        String textCancel = momlContext.getResourceString("org_fenmevex_moml_framework_webview_formresubmission_cancel", "Cancel");
        
        // OK is bound to the resend message, and both Cancel and dismissing the dialog are bound
        // to dontResend, so each way of closing the dialog maps to one of the two messages. This
        // override does not call super, so the wrapped client is not consulted.
        new AlertDialog.Builder(momlContext.getMomlView().getContext()).setTitle(title)
        .setMessage(msg)
        .setPositiveButton(textOk, new DialogMessageOkListener(resend))
        .setNegativeButton(textCancel, new DialogMessageClickListener(dontResend))
        .setOnCancelListener(new DialogMessageCancelListener(dontResend))
        .show();
        
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Forwards first, then reports ONLOADRESOURCE for every resource, whether hooked or not,
        // so listener must be non-null.
        super.onLoadResource(view, url);
        listener.notifyStatus(MOMLWebViewClientInterface.ONLOADRESOURCE);
    }
    
    /**
     * Each list entry may name several files, split by MOMLMisc.splitList, and each name becomes a
     * script that reads the file and runs it in the page. An exception aborts the remaining names
     * of that entry only; later entries still run.
     */
    private void runJavaScriptFiles(ArrayList jsFiles) {
        String [] commands;
        String jsFile = null;
        int len2 = jsFiles.size();
        for (int j = 0; j < len2; j++) {
            try {
                jsFile = (String)jsFiles.get(j);
                commands = MOMLMisc.splitList(jsFile);
                int len3 = commands.length;
                for (int k = 0; k < len3; k++) {
                    String jsPluginCommand = "caller.runJavaScript(file.read('" + commands[k] + "'))";
                    webView.runAction(jsPluginCommand);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Runs each command together with the page URL; a failing command is printed and the rest
     * still run.
     */
    private void runActions(ArrayList cmds, String url) {
        int len = cmds.size();
        for (int i = 0; i < len; i++) {
            try {
                String cmdscript = (String)cmds.get(i);
                webView.runAction(cmdscript, url);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A matching CMD hook suppresses all finish handling: the wrapped client's callback, the
        // cookie sync, the plugins and the onFinish scripts.
        ArrayList hookCommands = collectHookValues(url, CommandKey.CMD);
        if (hookCommands.size() > 0) {
            /* A hooked url is handled by its commands only */
        }
        else {
            super.onPageFinished(view, url);
            // The helper is obtained with the MOML context before syncCookies is called
            // statically.
            CookieHelper.getInstance(momlContext);
            CookieHelper.syncCookies();
            // Plugin files are dispatched before the onFinish commands, so those commands run
            // after the plugin scripts were sent.
            runJavaScriptFiles(collectHookValues(url, CommandKey.JSPLUGIN));
            /* call onFinish commands */
            runActions(collectHookValues(url, CommandKey.ONFINISH), url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // As in onPageFinished, a hooked URL gets no base callback, no ONPAGESTARTED status and no
        // onStart scripts.
        ArrayList hookCommands = collectHookValues(url, CommandKey.CMD);
        if (hookCommands.size() > 0) {
            /* A hooked url is handled by its commands only */
        }
        else {
            super.onPageStarted(view, url, favicon);
            listener.notifyStatus(MOMLWebViewClientInterface.ONPAGESTARTED);
            /* call onStart commands */
            runActions(collectHookValues(url, CommandKey.ONSTART), url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts as true, meaning the WebView does not load the URL itself; only http, https, file
        // and about URLs set it to false. The wrapped client is not asked here.
        boolean ret = true;
        ArrayList hookCommands = collectHookValues(url, CommandKey.CMD);
        // Hooked URLs are consumed: their CMD scripts run and true is returned.
        if (hookCommands.size() > 0) {
            runActions(hookCommands, url);
        }
        else {
            // sms and mailto open a send-to activity, and tel opens the dialer without placing a
            // call. If no app handles the intent, the exception is swallowed and the URL still
            // counts as handled.
            if (url.startsWith("sms:")) {
                final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    androidContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no application handles this scheme
                }
            }
            else if (url.startsWith("tel:")) {
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    androidContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no application handles this scheme
                }
            }
            else if (url.startsWith("mailto:")) {
                final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    androidContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no application handles this scheme
                }
            }
            else if (url.startsWith("http://") 
                    || url.startsWith("https://") 
                    || url.startsWith("file://") 
                    || url.startsWith("about:")) {
                ret = false;
            }
            else {
                // Any other scheme, such as a custom app scheme, is offered to a viewing activity;
                // when none exists the link does nothing.
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    androidContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no application handles this scheme
                }
            }
        }
        return ret;
    }
    
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Each non-hooked history update, reloads included, pushes a WEBVIEW_PAGE entry that holds
        // this client's web view onto the action history.
        ArrayList hookCommands = collectHookValues(url, CommandKey.CMD);
        if (hookCommands.size() > 0) {
            /* A hooked url is handled by its commands only */
        }
        else {
            super.doUpdateVisitedHistory(view, url, isReload);
            momlContext.getActionHistoryManager().pushEntry("WEBVIEW_PAGE", (Object) webView);
        }
    }
    
    /**
     * This and the remaining overrides only call super, so they forward through the decorator to
     * the wrapped client or to the WebViewClient default.
     */
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
            HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message dontResend,
            Message resend) {
        super.onTooManyRedirects(view, dontResend, resend);
    }
}
