/*
 * Wraps an Android WebView as a markup-driven control with floating back, forward and refresh
 * buttons, a toggle button that shows or hides them, and routing of downloads to other apps. The
 * constructor builds the WebView, its wrapping client and a loading indicator. onInitialUpdate
 * then applies settings, creates the buttons and loads the src attribute, so it must run before
 * any method that touches the buttons. Navigation state flows back through notifyStatus and
 * notifyPageLoaded into backForward, which repaints the buttons. Collaborator classes (click
 * listeners, clients, download listener) reach private state only through the static accessors at
 * the end of the class.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.fenmevex.moml.core.framework.ExpressionEvaluator;
import org.fenmevex.moml.core.framework.StateDrawables;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.DownloadStartListener;
import org.fenmevex.moml.core.framework.ForwardClickListener;
import org.fenmevex.moml.core.framework.BackClickListener;
import org.fenmevex.moml.core.framework.RefreshClickListener;
import org.fenmevex.moml.core.framework.BackgroundToggleListener;
import org.fenmevex.moml.core.framework.ShowButtonAnimationListener;
import org.fenmevex.moml.core.framework.HideButtonAnimationListener;
import org.fenmevex.moml.core.framework.MOMLWebChromeClient;
import org.fenmevex.moml.core.framework.LoadingProgressBar;
import org.fenmevex.moml.core.framework.WebViewLifecycleCallbacks;
import org.fenmevex.moml.core.framework.MOMLUIFrameLayoutBase;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.AttributeValidator;
import org.fenmevex.moml.core.framework.AttributeType;
import org.fenmevex.moml.core.framework.BufferedAssetInputStream;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIWebView extends ControlView implements MOMLWebViewClientInterface {
    
    /**
     * Lazily built by getObjectApiInfo and then shared by every instance of this control.
     */
    public static ObjectApiInfo objApiInfo = null;
    /**
     * Holds the clientControl attribute read in onInitialUpdate; only the exact string "false"
     * hides the toggle button.
     */
    private String clientControl = "";
    /**
     * Set and read only through the static accessors below, so this class itself never fills it.
     */
    private FrameLayout customViewContainer;
    /**
     * Null until onInitialUpdate calls createWebChromeClient, which is why back and canBack test
     * it for null.
     */
    private MOMLWebChromeClient chromeClient;
    private WebViewClient webViewClient;
    /**
     * Same object as webViewClient, kept with its concrete type so hook URLs and URL delays can be
     * passed to it.
     */
    private MOMLWebViewClient momlWebViewClient;
    /**
     * Toggle state flipped from outside through isBackgroundOn and setBackgroundOn; this class
     * only stores it.
     */
    private boolean backgroundOn = false;
    private WebViewLifecycleCallbacks lifecycleCallbacks;
    
    private MOMLWebViewLoadingProgress loadingProgress;

    /**
     * Field initializers run after the superclass constructor returns, so getWindowContext must
     * already work by then; each bitmap is null if its asset cannot be decoded.
     */
    private final Bitmap btn1Off = getImageResource("org_fenmevex_moml_framework/webview_controller/img/web_btn1_off.png");
    private final Bitmap  btn1On = getImageResource("org_fenmevex_moml_framework/webview_controller/img/web_btn1_on.png");
    private final Bitmap backOff = getImageResource("org_fenmevex_moml_framework/webview_controller/img/web_back_off.png");
    private final Bitmap  backOn = getImageResource("org_fenmevex_moml_framework/webview_controller/img/web_back_on.png");
    private final Bitmap refreshOff = getImageResource("org_fenmevex_moml_framework/webview_controller/img/web_refresh_off.png");
    private final Bitmap refreshOn = getImageResource("org_fenmevex_moml_framework/webview_controller/img/web_refresh_on.png");
    private final Bitmap forwardOff = getImageResource("org_fenmevex_moml_framework/webview_controller/img/web_forward_off.png");
    private final Bitmap forwardOn = getImageResource("org_fenmevex_moml_framework/webview_controller/img/web_forward_on.png");
    
    /**
     * Disabled-look image used for the back button in both focus states.
     */
    private final Bitmap agoInert = getImageResource("org_fenmevex_moml_framework/webview_controller/img/web_ago_inert.png");
    /**
     * Disabled-look image used for the forward button in both focus states.
     */
    private final Bitmap backInert = getImageResource("org_fenmevex_moml_framework/webview_controller/img/web_back_inert.png");    
    
    private WebView webView;
    private Button toggleButton;
    /**
     * Built before the constructor body runs, and installed on the WebView in onInitialUpdate.
     */
    private DownloadListener downloadListener = new DownloadStartListener(this);
    /**
     * Filled in onInitialUpdate in the order forward (0), back (1), refresh (2); the toggle button
     * is kept out so it stays visible while the others are hidden.
     */
    private ArrayList navButtons;
    private Button forwardButton;
    private Button backButton;
    /**
     * Non-null after clear() until notifyPageLoaded resets it; while set, back and canBack report
     * that there is nothing to go back to.
     */
    private String clearedUrl;
    
    /**
     * Stores the wrapper in momlWebViewClient as well as returning it, because setChildElement and
     * getUrlDelay use that field; this instance is passed twice, once as the owning control and
     * once as the client interface.
     */
    public WebViewClient createWebViewClient(WebViewClient base) {

        momlWebViewClient = new MOMLWebViewClient(base, getMomlContext(), this, this);
		return momlWebViewClient;
	}

	private MOMLWebViewLoadingProgress createLoadingProgress(){
        return new LoadingProgressBar(this);
    }

    /**
     * pos indexes navButtons. The button is set GONE before the animation starts, so the listener
     * attached here decides the final visibility. Fade-in keeps its end alpha of 1 through
     * setFillAfter(true); fade-out does not keep alpha 0 afterwards. Each fade lasts 200 ms.
     */
    private void animateButton(int pos, boolean fadeIn) {

        Button btn = (Button)navButtons.get(pos);
        btn.setVisibility(View.GONE);
        AnimationSet as;
        Animation an;

        as = new AnimationSet(false);
        if (fadeIn) {
            Animation.AnimationListener listener = new ShowButtonAnimationListener().withButton(btn);
            an = new AlphaAnimation(0.0f, 1.0f);
            an.setDuration(200);
            an.setAnimationListener(listener);
            as.setFillAfter(true);
            as.addAnimation(an);
            btn.startAnimation(as);
        } else {
            Animation.AnimationListener listener = new HideButtonAnimationListener().withButton(btn);
            an = new AlphaAnimation(1.0f, 0.0f);
            an.setDuration(200);
            an.setAnimationListener(listener);
            as.setFillAfter(false);
            as.addAnimation(an);
            btn.startAnimation(as);
        }
    }
    
    // Calls setLayerType through reflection so that older API levels without it still run.
    private static void setSoftwareLayerType(View v){
    	Class<? extends View> klass = v.getClass();
    	Method method;
		try {
			method = klass.getMethod("setLayerType", int.class, Paint.class);
	    	method.invoke(v, 1, null);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
    }

    /**
     * The file name's extension picks the MIME type for .gul, .apk, .mp4 and .zip, so "report.zip"
     * opens as application/zip whatever mimetype says. Other files use the given mimetype and get
     * the read-URI grant flag. Any exception, such as no app able to open the file, is caught and
     * shown as a second toast.
     */
    private void openDownloadedFile(String url, String path, String mimetype) {
        Toast.makeText(getWindowContext(), "download completed", Toast.LENGTH_SHORT).show();	
        boolean isSupport = false;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            File file = new File(path);
            if(file.getName().endsWith(".gul")) {
                intent.setDataAndType(Uri.fromFile(file), "application/gul");
            } else if(file.getName().endsWith(".apk")) {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            } else if(file.getName().endsWith(".mp4")) {
                intent.setDataAndType(Uri.fromFile(file), "video/mp4");
            } else if(file.getName().endsWith(".zip")) {
                intent.setDataAndType(Uri.fromFile(file), "application/zip");
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(Uri.fromFile(file), mimetype);
            }
            // Assumes the window context is an Activity; a failed cast falls into the catch below
            // and shows the same toast.
            Activity a = (Activity)getWindowContext();
            a.startActivity(intent);	
        } catch (Exception e) {
            e.printStackTrace();
            isSupport = true;			
        }
    
        if(isSupport) {
            Toast.makeText(getWindowContext(), "Can't find application for " + url, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * true fades in every navigation button and false fades each one out, all in list order.
     */
    private void setButtonsVisible(boolean flag) {
        for(int i = 0; i < navButtons.size(); i++){
            animateButton(i, flag);
        }
    }
    
	/**
	 * Returns true only when mimetype is one of the listed streaming or video types and the
	 * content is not PDF by either mimetype or URL extension. Example: mimetype "video/mp4" with
	 * ".../clip.mp4" opens an ACTION_VIEW intent on the parsed URL and returns true.
	 * "application/pdf", or a PDF extension under a video type, returns false and leaves the
	 * download to the caller.
	 */
	private boolean launchExternalIntent(String url, String mimetype) {
		boolean isShowed = false;
        String extension = MOMLMisc.getFileExtension(url);
		if(!MOMLMisc.equalsNullSafe(mimetype, "application/pdf") 
        && !extension.equalsIgnoreCase("pdf") 
        && (MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "application/vnd.apple.mpegurl")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "application/sdp")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "application/x-mpegURL")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "audio/mpegurl")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "audio/x-mpegurl")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "video/3gp")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "video/3gpp")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "video/3gpp2")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "video/avi")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "video/MP2T")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "video/mp4")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "video/mpeg4")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "video/ogg")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "video/quicktime")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "video/webm")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "video/x-ms-wmv")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "video/x-msvideo")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "video/x-msvideo")
    		||MOMLMisc.equalsIgnoreCaseNullSafe(mimetype, "video/x-m4v")
    		)){
			// Unlike openDownloadedFile, this passes the remote URL itself to the viewer app
			// rather than a local file.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(Uri.parse(url), mimetype);
					
            // Exceptions from the cast or from startActivity are not caught here and reach the
            // caller.
            Activity a = (Activity)getWindowContext();
            a.startActivity(intent);
            isShowed = true;
		}
		return isShowed;
	}
    
    /**
     * Copies the HTTP response body into the file at path in 32 KB chunks until read returns no
     * more bytes. Returns true only when the whole copy finishes; malformed URLs and I/O errors
     * return false.
     */
    private static boolean downloadFile(String urlStr, String path){
        try{
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            int bufSize = 32768;
            byte[] byteBuf = new byte[bufSize];
            InputStream is = new BufferedInputStream(urlConnection.getInputStream());
            OutputStream os = new BufferedOutputStream(new FileOutputStream(path));
            int len = 0;
            while((len = is.read(byteBuf)) > 0){
                os.write(byteBuf, 0, len);
            }
            is.close();
            os.close();
            urlConnection.disconnect();
            return true;
        }catch(MalformedURLException e){
            e.getMessage();
        }catch(IOException e){
            e.getMessage();
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * createWebView and createWebViewClient are overridable factories called here, before
     * onInitialUpdate adds the view and installs the client.
     */
    public MOMLUIWebView(MOMLContext MOMLContext, MOMLUIFrameLayout uiElementParent, ElementBuildInfo elementBuildInfo) {
        super(MOMLContext, uiElementParent, elementBuildInfo);
        webView = createWebView(getWindowContext());
        this.webViewClient = createWebViewClient(null);
        this.loadingProgress = createLoadingProgress();
    }
    
    /**
     * Registers the script-visible methods and properties once, with the argument count each
     * expects (loadData takes 3, postUrlBase64 takes 2). The second argument binds a script name
     * to another member, as url to getUrl; loadSrc is bound to src, matching copyDeprecatedAttr in
     * setMOMLAttribute.
     */
    public static ObjectApiInfo getObjectApiInfo() {

        if (objApiInfo == null) {
            objApiInfo = ObjectApiInfo.createObjectApiInfo("WEBVIEW", "1.1.4", "1.0.4", "", MOMLUIWebView.class.getSuperclass());
            objApiInfo.registerMethod("back", null, 0, "1.0.4", "1.0.4", "");
            objApiInfo.registerMethod("forward", null, 0, "1.0.4", "1.0.4", "");
            objApiInfo.registerMethod("isBack", null, 0, "1.0.4", "1.0.4", "1.1.2");
            objApiInfo.registerMethod("isForward", null, 0, "1.0.4", "1.0.4", "1.1.2");
            
            objApiInfo.registerMethod("canBack", null, 0, "1.1.2", "1.1.2", "");
            objApiInfo.registerMethod("canForward", null, 0, "1.1.2", "1.1.2", "");
            
            objApiInfo.registerMethod("loadData", null, 3, "1.0.4", "1.0.4", "");
            objApiInfo.registerProperty("loadSrc", "src", "1.0.4", "1.0.4", "1.1.4");
            objApiInfo.registerProperty("src", null, "1.1.2", "1.1.2", "");
            objApiInfo.registerMethod("refresh", null, 0, "1.0.4", "1.0.4", "");
            objApiInfo.registerMethod("javaScript", null, 1, "1.0.4", "1.0.4", "1.1.4");
            objApiInfo.registerMethod("clear", null, 0, "1.1.2", "1.1.2", "");
            objApiInfo.registerMethod("clearHistory", null, 0, "1.1.4.dev", "1.1.4", "");
            objApiInfo.registerMethod("url", "getUrl", 0, "1.1.4", "1.1.4", "");

            objApiInfo.registerMethod("postUrlBase64", null, 2, "1.1.4.dev", "1.1.4", "");
            objApiInfo.registerMethod("postUrl", null, 1, "1.1.4.dev", "1.1.4", "");
        }
        return objApiInfo;
    }

    /**
     * Checks three cases in order: after clear() it refuses; a fullscreen custom view is closed
     * first and counts as going back; otherwise it uses the WebView history. Returns whether
     * something was done, so a false result lets the caller handle back itself.
     */
    public boolean back() {
        if(clearedUrl != null){
            return false;
        }
        else if(chromeClient != null && chromeClient.hasCustomView()){
            chromeClient.hideCustomView();
            return true;
        }else{
            boolean canback = webView.canGoBack();
            if(canback){
                webView.goBack();
            }
            return canback;
        }
    }

    /**
     * Needs onInitialUpdate to have created the buttons. It picks on/off image pairs when a move
     * is possible and the inert image in both focus states when it is not, and enables the buttons
     * to match.
     */
    public void backForward() {
        if(canBack().equals("true")){
            Drawable button = StateDrawables.createFocusDrawable(new BitmapDrawable(backOn), new BitmapDrawable(backOff));
            backButton.setBackgroundDrawable(button);
            backButton.setEnabled(true);
        }else{
            Drawable button = StateDrawables.createFocusDrawable(new BitmapDrawable(agoInert), new BitmapDrawable(agoInert));
            backButton.setBackgroundDrawable(button);
            backButton.setEnabled(false);
        }
        if(canForward().equals("true")){
            Drawable button = StateDrawables.createFocusDrawable(new BitmapDrawable(forwardOn), new BitmapDrawable(forwardOff));
            forwardButton.setBackgroundDrawable(button);
            forwardButton.setEnabled(true);
        }else{
            Drawable button = StateDrawables.createFocusDrawable(new BitmapDrawable(backInert), new BitmapDrawable(backInert));
            forwardButton.setBackgroundDrawable(button);
            forwardButton.setEnabled(true);
        }
    }
    
    /**
     * Returns a string for the script API and mirrors back(): "false" after clear(), "true" while
     * a custom view is shown, else the WebView's canGoBack.
     */
    public String canBack(){
        if(clearedUrl != null){
            return "false";
        }else if(this.chromeClient != null && this.chromeClient.hasCustomView()){
            return "true";
        }else{
            boolean b = webView.canGoBack();
            return  b ? "true" : "false";
        }
    }
    
    public String canForward(){
        boolean b = webView.canGoForward();
        return b ? "true" : "false";
    }
    
    /**
     * Loading about:blank and clearing history leaves no page to go back to. Storing the current
     * URL in clearedUrl keeps back and canBack at false until notifyPageLoaded clears it.
     */
    public void clear() {
        webView.loadUrl("about:blank");
        webView.clearHistory();
        clearedUrl = webView.getUrl();
        backForward();
    }
    
    public void clearHistory() {
        webView.clearHistory();
        backForward();
    }

    /**
     * Called from onInitialUpdate; the returned client is also kept in chromeClient so back() can
     * close its custom view.
     */
    public WebChromeClient createWebChromeClient(WebChromeClient base) {
        chromeClient = new MOMLWebChromeClient(this, base);
        return chromeClient;
    }
    
    public WebView createWebView(Context context){
        return new WebView(context);
    }
    
    /**
     * Removes the history entry pushed by setPreVisibility and pauses the page. Lifecycle
     * callbacks are unregistered only if onInitialUpdate registered them and the activity is still
     * an IMOMLBaseActivityProxy.
     */
    public void destroyView() {
        getMomlContext().getActionHistoryManager().removeEntry("WEBVIEW_PAGE", this);
        onPauseWebView();
        if(lifecycleCallbacks != null && MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView()) instanceof IMOMLBaseActivityProxy ){
		   IMOMLBaseActivityProxy activity = (IMOMLBaseActivityProxy) MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView());
		   activity.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		}	   
        
        super.destroyView();
    }

    /**
     * Scales by density over a 1.5 baseline: 150 px at density 2.0 gives (int)(150/1.5*2.0) = 200;
     * at density 1.5 it gives 150.
     */
    public int dpFromPixel(int pixel) {
        float scale = getMomlContext().getMomlView().getResources().getDisplayMetrics().density;
        return (int)(pixel/1.5f*scale);
    }
    
    public void forward(){
        if(webView.canGoForward()){
            webView.goForward();
        }
    }
    
    /**
     * Without a loadingIndicator attribute the control uses the progress bar indicator; every
     * other attribute falls back to the parent's default.
     */
    protected final String getDefaultAttrValue(String attrName) {
    	if(attrName.equals("loadingIndicator")){
    		return "progressBar";
    	}else{
    		return super.getDefaultAttrValue(attrName);
    	} 
    }
    
    /**
     * Reads a bitmap from the app's assets through a buffered wrapper; any failure is printed and
     * returns null.
     */
    public Bitmap getImageResource(String imageNameInAssets){
        Bitmap bm = null;
        try{
            InputStream in = getWindowContext().getAssets().open(imageNameInAssets);
            if (in != null) {
                in = new BufferedAssetInputStream(in);
            }
            bm = BitmapFactory.decodeStream(in);
        }catch(Exception e){
            e.printStackTrace();
        }
        return bm;
    }

    public View getImgView() {
        return webView;
    }
    
    public MOMLWebViewLoadingProgress getLoadingProgress(){
        return loadingProgress;
    }
    
    public String getSrc(){
        return getAttrValue("src");
    }
    
    public String getSupportZoom(){
        WebSettings settings = webView.getSettings();
        boolean isSupport = settings.supportZoom();
        return isSupport ? "true" : "false";
    }
    
    public String getUrl(){
        return getWebView().getUrl();
    }
    
    /**
     * Delegates to the client built in the constructor, which holds the URL data.
     */
    public final int getUrlDelay(String url) {
        return momlWebViewClient.getUrlDelay(url);
    }
    
    public WebView getWebView(){
        return webView;
    }

    public boolean isAgate() {
        return false;
    }

    /**
     * Kept for scripts that use the older name; same result as canBack, as a boolean.
     */
    @Deprecated
    public boolean isBack() {
        return canBack().equals("true") ? true : false;
    }

    @Deprecated
    public boolean isForward() {
        return canForward().equals("true") ? true : false;
    }

    /**
     * Only strings starting with "javascript:" are loaded; anything else is silently ignored.
     */
    public void javaScript(String js) {

        if(js.startsWith("javascript:") && webView != null){
            webView.loadUrl(js);
        }
    }

    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }
    
    /**
     * Only ONLOADRESOURCE refreshes the navigation buttons; the other statuses are accepted and do
     * nothing.
     */
    public void notifyStatus(String status){
        if (status.equals("ONLOADRESOURCE")) {
            backForward();
        }else if(status.equals("ONFORMRESUBMISSION")){
        
        }else if(status.equals("ONPAGESTARTED")){
            
        }else if(status.equals("ONPAGEFINISHED")){
        
        }
    }
    
    /**
     * Order matters here: settings and the client are installed before the WebView is added, the
     * buttons are added after it so a FrameLayout draws them on top, and src is loaded last so the
     * first load already uses every setting.
     */
    public void onInitialUpdate(){
        super.onInitialUpdate();
        
        // Registers lifecycle callbacks only when the hosting activity supports them; destroyView
        // unregisters them under the same check.
        if(MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView()) instanceof IMOMLBaseActivityProxy ){
			IMOMLBaseActivityProxy activity = (IMOMLBaseActivityProxy) MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView());
			lifecycleCallbacks = new WebViewLifecycleCallbacks(this);
			activity.registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}
		
        clientControl = getAttrValue("clientControl");
        
        // Either clientControl="false" or controls="none" hides the toggle button; the navigation
        // buttons start hidden either way.
        boolean showControl = true;
        if( clientControl != null && clientControl.equals("false")){
            showControl = false;
        }
       
        String controls = getAttrValue("controls");
        if(MOMLMisc.equalsNullSafe(controls, "none")){
            showControl = false;
        }
        
        setSupportZoom(getAttrValue("supportZoom"));
        
        webView.getSettings().setJavaScriptEnabled(true);
        
		// These settings are looked up by reflection so that API levels lacking them still run; a
		// missing method is swallowed and that setting is skipped.
		try {
			java.lang.reflect.Method setPluginsEnabled = android.webkit.WebSettings.class.getMethod("setPluginsEnabled", boolean.class);
			if(setPluginsEnabled != null)
			setPluginsEnabled.invoke(webView.getSettings(), true);
		} catch (Exception ex) {	
		}
		
		try {
			java.lang.reflect.Method setPluginState = android.webkit.WebSettings.class.getMethod("setPluginState", WebSettings.PluginState.class);
			if(setPluginState != null)
			setPluginState.invoke(webView.getSettings(), WebSettings.PluginState.ON);
		} catch (Exception ex) {	
		}
		
        webView.getSettings().setPluginsEnabled(true);
        
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setDomStorageEnabled(true);
        
        webView.getSettings().setCacheMode(2);
		
		try {
			java.lang.reflect.Method setAllowUniversalAccessFromFileURLs = android.webkit.WebSettings.class.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
			if(setAllowUniversalAccessFromFileURLs != null)
			setAllowUniversalAccessFromFileURLs.invoke(webView.getSettings(), true);
		} catch (Exception ex) {	

		}		
        
		try {
			java.lang.reflect.Method setAllowFileAccessFromFileURLs = android.webkit.WebSettings.class.getMethod("setAllowFileAccessFromFileURLs", boolean.class);
			if(setAllowFileAccessFromFileURLs != null)
			setAllowFileAccessFromFileURLs.invoke(webView.getSettings(), true);
		} catch (Exception ex) {	

		}	
        
        webView.setWebViewClient(webViewClient);
        
        webView.getSettings().setUseWideViewPort(true);
        // Together with wide viewport, an initial scale of 1 lets the page start zoomed out to fit
        // its layout width.
        webView.setInitialScale(1);
        webView.setScrollBarStyle(0);
        
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        
        
        webView.setLayoutParams(containerLayoutParams);
        
        webView.setDownloadListener(downloadListener);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.setWebChromeClient(createWebChromeClient(null));

        addView(webView);

        navButtons = new ArrayList();

        // (int)density is cast before multiplying, so density 2.625 sizes the forward button as
        // 2*97 = 194 px wide, not 254.
        float density = getMomlContext().getMomlView().getResources().getDisplayMetrics().density;
        forwardButton = new Button(getWindowContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)density*97, (int)density*82, 83);
        layoutParams.setMargins((int)density*139, 0, 0, (int)density*8);
        forwardButton.setLayoutParams(layoutParams);
        Drawable button1STsv0 = StateDrawables.createFocusDrawable(new BitmapDrawable(backInert), new BitmapDrawable(backInert));
        forwardButton.setBackgroundDrawable(button1STsv0);
        // Starts hidden and disabled; backForward enables it once the page has forward history.
        forwardButton.setVisibility(View.GONE);
        forwardButton.setOnClickListener(new ForwardClickListener(this));
        forwardButton.setEnabled(false);
        navButtons.add(forwardButton);
        addView(forwardButton);

        backButton = new Button(getWindowContext());
        layoutParams = new FrameLayout.LayoutParams((int)density*79, (int)density*76, 83);
        layoutParams.setMargins((int)density*8, 0, 0, (int)density*154);
        backButton.setLayoutParams(layoutParams);
        Drawable button2STsv0 = StateDrawables.createFocusDrawable(new BitmapDrawable(agoInert), new BitmapDrawable(agoInert));
        backButton.setBackgroundDrawable(button2STsv0);
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new BackClickListener(this));
        backButton.setEnabled(false);
        navButtons.add(backButton);
        addView(backButton);

        Button refreshButton = new Button(getWindowContext());
        layoutParams = new FrameLayout.LayoutParams((int)density*97, (int)density*91, 83);
        layoutParams.setMargins((int)density*93, 0, 0, (int)density*100);
        refreshButton.setLayoutParams(layoutParams);
        Drawable button3STsv0 = StateDrawables.createFocusDrawable(new BitmapDrawable(refreshOn), new BitmapDrawable(refreshOff));
        refreshButton.setBackgroundDrawable(button3STsv0);
        refreshButton.setVisibility(View.GONE);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        navButtons.add(refreshButton);
        addView(refreshButton);

        // The toggle button has no margins, so it sits alone at the layout's gravity corner while
        // the other buttons are offset from it.
        layoutParams = new FrameLayout.LayoutParams((int)density*87, (int)density*83, 83);
        toggleButton = new Button(getWindowContext());
        toggleButton.setLayoutParams(layoutParams);
        toggleButton.setBackgroundDrawable(new BitmapDrawable(btn1On));
        // Clicks go to a listener that works through the static background accessors below; the
        // button starts showing the btn1On image.
        toggleButton.setOnClickListener(new BackgroundToggleListener(this));
        addView(toggleButton);
        if(!showControl){
            toggleButton.setVisibility(View.GONE);
        }
        
        // Runs src through setSrc so expressions are evaluated and the page loads once everything
        // above is ready.
        setSrc(getAttrValue("src"));
		
    }
    
    /**
     * Calls WebView.onPause by reflection; any failure, including the method being absent, is
     * silently ignored.
     */
    public void onPauseWebView(){
        try{
            Class webViewClass = Class.forName("android.webkit.WebView");
            Method method = webViewClass.getMethod("onPause", null);
            method.invoke(webView, null);
        }catch (ClassNotFoundException e){
        }catch (NoSuchMethodException e){
        }catch (InvocationTargetException e){
        }catch (IllegalAccessException e){
        }catch( Exception e ){
        }   
    }
    
    /**
     * Mirror of onPauseWebView for onResume, with failures ignored the same way.
     */
    public void onResumeWebView(){
        try{
            Class webViewClass = Class.forName("android.webkit.WebView");
            Method method = webViewClass.getMethod("onResume", null);
            method.invoke(webView, null);
        }catch (ClassNotFoundException e){
        }catch (NoSuchMethodException e){
        }catch (InvocationTargetException e){
        }catch (IllegalAccessException e){
        }catch( Exception e ){ 
        }
    }

    public void postUrl(String url) {
    	
    	String query = "";
    	int pos = url.indexOf('?');
    	if(pos > 0){
            query = url.substring(pos+1);
            url = url.substring(0, pos);
        }
    	
        getWebView().postUrl(url, query.getBytes());
    }
    
    /**
     * Lets scripts send a binary or non-text body; the second argument is Base64-decoded into the
     * raw POST bytes.
     */
    public void postUrlBase64(String url, String encodedQuery) {
        byte[] queryContents =  Base64.decode(encodedQuery, Base64.DEFAULT);
        getWebView().postUrl(url, queryContents);
    }
    
    public void refresh(){
        webView.reload();
    }
    
    /**
     * Detaches the child from both this layout and the WebView, since a child may have been added
     * to either.
     */
    public void removeView(MOMLUIFrameLayoutBase view) {
        super.removeView(view);
        getWebView().removeView(view);
    }
    
    public void setChildElement(ElementBuildInfo item, String element, int pos) {
        if (item.getItemSize() > 0) {
            for (int i = 0; i < item.getItemSize(); i++) {
                ElementBuildInfo subItem = (ElementBuildInfo)item.getItem(i);
                if (subItem.getName().equals("LINKMAP")) {
                    String baseUrl = subItem.getAttrValue("baseUrl");
                    if(baseUrl == null){
                        baseUrl = "";
                    }
                    
                    for(int l = 0; l < subItem.getItemSize(); l++){
                        ElementBuildInfo link = (ElementBuildInfo)subItem.getItem(l);
                        if(link.getName().equals("LINK")){
                            String url = link.getAttrValue("url");
                            if(url == null || url.equals("")){
                                
                            }else{
                                momlWebViewClient.addHookUrl(baseUrl + url, link.getAttributes()); 
                            }
                        }
                    }
                    
                }else if(subItem.getName().equals("OVERLAYMAP")){
                    
                }else{
                    
                }
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Copies the old loadSrc attribute into src so markup using either name loads the page.
     */
    public void setMOMLAttribute() {
        super.setMOMLAttribute();
        copyDeprecatedAttr("loadSrc", "src");
    }
    
    public void setPreVisibility(ControlView target, int visibility, int gone, int invisible) {
        super.setPreVisibility(target, visibility, gone, invisible);

        // Pushes the page onto the action history only when visibility, gone and invisible are all
        // 0.
        if (visibility == gone && visibility == invisible && visibility == 0) {
            getMomlContext().getActionHistoryManager().pushEntry("WEBVIEW_PAGE", this);
        }
    }
    
    /**
     * Inline HTML (first char '<') and "javascript:" strings skip expression evaluation; other
     * values are evaluated first. The result is stored before loading, so getSrc returns the
     * evaluated value.
     */
    public void setSrc(String src){
        ExpressionEvaluator expressionEvaluator; 
        if(MOMLMisc.isNotEmpty(src) && src.charAt(0) != '<' && !src.startsWith("javascript:")){
    		expressionEvaluator = new ExpressionEvaluator(getMomlContext(), new CallContext(this), null);
   		    src = expressionEvaluator.evaluateAttr(src); 
        }
        
        setAttrValue("src", src);

	    if(!TextUtils.isEmpty(src)){
            if(src.charAt(0) == '<'){
                WebSettings settings = webView.getSettings();
                settings.setUseWideViewPort(true);

                // Inline HTML gets a fixed base URL and an initial scale of 15, unlike URL loads,
                // which keep the scale from onInitialUpdate.
                webView.setInitialScale(15);
                webView.loadDataWithBaseURL("MOMLWebViewUrl", src, "text/html", "UTF-8", null);
            }else if(src.startsWith("javascript:")){
                webView.loadUrl(src);
            }else{
                String url = MOMLMisc.resolveUrl(uiElement.getRelativePath(), src);
                String urlFinal = getMomlContext().getResFileManager().calculateResPath(url);
                
                if(urlFinal.startsWith("embed:/" )){
                    urlFinal = "file:///android_asset/" + urlFinal.substring("embed:/".length());
                }
                
                if(urlFinal.startsWith("storage:/" )){
                    urlFinal = "file:///" + urlFinal.substring("storage:/".length());
                }
                
                webView.loadUrl(urlFinal);
            }
        }else{
            // An empty or null src still triggers a load of an empty URL.
            webView.loadUrl("");
        }
    }
    
    /**
     * Only "true" or "false", in any case, changes the zoom settings; null or any other value
     * leaves them as they are.
     */
    public void setSupportZoom(String supportZoom){
        if("true".equalsIgnoreCase(supportZoom)){
            WebSettings settings = webView.getSettings();
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
        }else if("false".equalsIgnoreCase(supportZoom)){
            WebSettings settings = webView.getSettings();
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(false);
        }
    }
    
    /**
     * Tints the WebView background only when the color attribute validates. A translucent color
     * such as "#80FFFFFF" (alpha 128) on SDK below 16 also switches the WebView to a software
     * layer; parse errors are ignored.
     */
    public void updateImage(String state, Drawable d, String color) {
        super.updateImage(state, d, color);

        boolean isValid = AttributeValidator.isValid(AttributeType.COLOR, color);
        if(isValid){
        	try{
			    int c = Color.parseColor(color);
			    webView.setBackgroundColor(c);

                if(Color.alpha(c) < 255 && Build.VERSION.SDK_INT < 16)
                    setSoftwareLayerType(webView);
			}catch(Exception e){
			}        
        }
    }

    /**
     * Static accessors below give collaborator classes (listeners and clients) access to this
     * instance's private state and helpers.
     */
    public static FrameLayout getCustomViewContainer(MOMLUIWebView v) { return v.customViewContainer; }
    public static void setCustomViewContainer(MOMLUIWebView v, FrameLayout container) { v.customViewContainer = container; }
    public static WebView getWebView(MOMLUIWebView v) { return v.webView; }
    public static String getCurrentUrl(MOMLUIWebView v) { return v.clearedUrl; }
    /**
     * Called once a page has loaded: it ends the cleared state set by clear() and repaints the
     * navigation buttons.
     */
    public static void notifyPageLoaded(MOMLUIWebView v) { v.clearedUrl = null; v.backForward(); }
    public static boolean isBackgroundOn(MOMLUIWebView v) { return v.backgroundOn; }
    public static void setBackgroundOn(MOMLUIWebView v, boolean on) { v.backgroundOn = on; }
    public static Button getBackgroundTarget(MOMLUIWebView v) { return v.toggleButton; }
    public static Bitmap getNormalBackground(MOMLUIWebView v) { return v.btn1Off; }
    public static Bitmap getAltBackground(MOMLUIWebView v) { return v.btn1On; }
    /**
     * Shows or hides the navigation buttons with the fade animation, as driven by the toggle
     * listener.
     */
    public static void updateToggleState(MOMLUIWebView v, boolean on) { v.setButtonsVisible(on); }
    public static boolean downloadToFile(String url, String path) { return downloadFile(url, path); }
    public static void onDownloadComplete(MOMLUIWebView v, String url, String path, String mime) { v.openDownloadedFile(url, path, mime); }
    /**
     * Returns true when the URL was handed to an external viewer, so the caller can skip
     * downloading it.
     */
    public static boolean shouldHandleDownload(MOMLUIWebView v, String url, String mime) { return v.launchExternalIntent(url, mime); }
}
