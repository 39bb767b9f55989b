package org.fenmevex.ageteApiDemo;

import android.os.Bundle;

import org.fenmevex.moml.framework.pub.core.MOMLFragmentActivity;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

/**
 * The launcher: MOMLFragmentActivity (the host that MAPVIEW's map fragment needs) creates the
 * MOMLView and sets it as content; WEBVIEW is registered as the agate web view (native overlays
 * and the JS bridge), then the app info in assets is loaded. An Intent extra "app" names another
 * app info to load instead.
 */
public class AgeteApiDemoActivity extends MOMLFragmentActivity {
	public static final String APP_INFO = "embed:/app.xml";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MOMLContextManager.getInstance().findMomlContext(getMomlView()).getUIManager()
				.registerElementClass("WEBVIEW", MOMLUIAgateWebView.class.getName());
		String app = getIntent().getStringExtra("app");
		loadApplication(app != null ? app : APP_INFO);
	}
}
