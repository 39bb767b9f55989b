package org.fenmevex.ageteApiDemo;

import android.os.Bundle;

import org.fenmevex.moml.framework.pub.core.MOMLActivity;

/**
 * The launcher: MOMLActivity creates the MOMLView and sets it as content, then the app info in
 * assets is loaded. An Intent extra "app" names another app info to load instead.
 */
public class AgeteApiDemoActivity extends MOMLActivity {
	public static final String APP_INFO = "embed:/app.xml";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String app = getIntent().getStringExtra("app");
		loadApplication(app != null ? app : APP_INFO);
	}
}
