package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

/**
 * Pauses and resumes a web view with its activity.
 */
public final class WebViewLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	private final MOMLUIWebView view;

	public WebViewLifecycleCallbacks(MOMLUIWebView view) {
		this.view = view;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		view.onResumeWebView();
	}

	@Override
	public void onActivityPaused(Activity activity) {
		view.onPauseWebView();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
