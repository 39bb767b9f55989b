/*
 * Chrome client for a MOMLUIWebView that decorates another WebChromeClient. It handles three
 * things. JavaScript alert and confirm dialogs are shown as native dialogs titled with a shortened
 * page URL. Full-screen custom views are placed in a black container that sits on the MOML view
 * and is stored on the web view. Load progress goes to the web view's loading indicator, and at
 * 100 percent a navigation to a new URL clears history and reports the page as loaded.
 * onShowCustomView and hideCustomView share the customView and customViewCallback fields, and
 * hideCustomView undoes the show steps.
 */
package org.fenmevex.moml.core.framework;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.net.URL;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;
import org.fenmevex.moml.framework.pub.ui.WebChromeClientDecorator;
import org.fenmevex.moml.framework.util.MOMLMisc;

public final class MOMLWebChromeClient extends WebChromeClientDecorator {

	
	/**
	 * A URL with a host becomes scheme plus "://" plus host. A host-less file: URL becomes its
	 * file name without the extension, when that name is not empty. A string that java.net.URL
	 * cannot parse, or any other case, is returned unchanged.
	 */
	private static String simplifyUrl(String url) {
        try {
            URL urlObj = new URL(url);
            String host = urlObj.getHost();
            if (MOMLMisc.isNotEmpty(host)) {
				return urlObj.getProtocol() + "://" + host;
			} else if (url.startsWith("file:")) {
				String f = MOMLMisc.getFileNameWithoutExtension(url);
				if (MOMLMisc.isNotEmpty(f)) {
					return f;
				}
			}
        } catch (Exception e) {}

        return url;
    }
	
	private MOMLUIWebView webView;
	
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;


	public MOMLWebChromeClient(MOMLUIWebView webView, WebChromeClient withDecorateClient)
	{
		super(withDecorateClient);
		this.webView = webView;
	}
	
	
	
	/**
	 * Goes by the container stored on the web view, not by the customView field.
	 */
	public boolean hasCustomView() { 
		return MOMLUIWebView.getCustomViewContainer(this.webView) != null;
	}
	
	 
	public void hideCustomView() {
		// Only acts when a view is showing, so calling it twice or with nothing shown does
		// nothing.
		if( this.customView != null ) {
			this.customView.setVisibility( View.GONE );
			MOMLUIWebView.getCustomViewContainer(this.webView).removeView( this.customView );	
			this.customView = null;
			MOMLUIWebView.getCustomViewContainer(this.webView).setVisibility( View.GONE );
			// The callback is told only after the view and container are hidden. The container is
			// then taken off the MOML view and cleared, so hasCustomView becomes false.
			this.customViewCallback.onCustomViewHidden();
            
            webView.getMomlContext().getMomlView().removeView(MOMLUIWebView.getCustomViewContainer(this.webView));
            MOMLUIWebView.setCustomViewContainer(this.webView, null);
		}
	}
	 
	
	@Override
	public void onHideCustomView() {
		hideCustomView();
	}
	
	
	
	@Override
	public boolean onJsAlert(WebView view, String urlReq, String message, JsResult result) {
		String url = simplifyUrl(urlReq);
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.webView.getWindowContext());
		dialogBuilder.setTitle(url);
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton(android.R.string.ok, new JsResultOkListener(result));
		dialogBuilder.setCancelable(false);
		dialogBuilder.create().show();

		return true;
	}
	
	
	@Override
	public boolean onJsConfirm(WebView view, String urlReq, String message, JsResult result) {
		String url = simplifyUrl(urlReq);
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.webView.getWindowContext());
		dialogBuilder.setTitle(url);
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(result));
		dialogBuilder.setNegativeButton("Cancel", new JsConfirmCancelListener(result));
		dialogBuilder.setCancelable(false);
		dialogBuilder.create().show();

		return true;
	}

	
	@Override
	public void onProgressChanged(WebView view, int progress) {

		// A page counts as newly loaded only when the stored current URL exists and differs from
		// the inner WebView's URL. Then history is cleared and the page-loaded notice is sent.
		if (progress == 100 && MOMLUIWebView.getCurrentUrl(this.webView) != null
				&& !MOMLUIWebView.getCurrentUrl(this.webView).equals(MOMLUIWebView.getWebView(this.webView).getUrl())) {
			MOMLUIWebView.getWebView(this.webView).clearHistory();
			MOMLUIWebView.notifyPageLoaded(this.webView);
		}
		
		super.onProgressChanged(view, progress);

		// Progress is forwarded after the decorated client runs, so the loading indicator also
		// gets the final 100.
		this.webView.getLoadingProgress().setProgress(progress);
	}

	
	@Override
    public void onShowCustomView( View view, CustomViewCallback callback) {
                
        // A second custom view while one is showing is refused at once through its own callback,
        // so the first view and callback stay.
        if( this.customView != null ) {
            callback.onCustomViewHidden();
            return;
        }

        MOMLUIWebView.setCustomViewContainer(this.webView, new FrameLayout( this.webView.getWindowContext() ));
        MOMLUIWebView.getCustomViewContainer(this.webView).setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT ));
        MOMLUIWebView.getCustomViewContainer(this.webView).setBackgroundResource( android.R.color.black );
        view.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT ));
        MOMLUIWebView.getCustomViewContainer(this.webView).addView( view );

        this.customView = view;
        this.customViewCallback = callback;
        // Making the container clickable lets it take touches, so they do not reach the views
        // beneath the full-screen view.
        MOMLUIWebView.getCustomViewContainer(this.webView).setClickable(true);
        MOMLUIWebView.getCustomViewContainer(this.webView).setVisibility( View.VISIBLE );
        this.webView.getMomlContext().getMomlView().addView(MOMLUIWebView.getCustomViewContainer(this.webView));
    }
	
}
