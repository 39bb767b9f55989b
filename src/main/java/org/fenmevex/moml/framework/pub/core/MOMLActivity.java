/*
 * Provides a ready Activity that hands every lifecycle, touch, key and result event to a
 * MOMLBaseActivity. It implements IMOMLBaseActivityProxy so the helper can call back into it. The
 * super-prefixed methods expose Activity's own implementations, so the helper decides when the
 * platform's default handling runs.
 */
package org.fenmevex.moml.framework.pub.core;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class MOMLActivity extends Activity implements IMOMLBaseActivityProxy {
	/**
	 * Created during field initialization with this as both the Activity and the proxy, before
	 * onCreate runs.
	 */
	private MOMLBaseActivity baseActivity = new MOMLBaseActivity(this, this);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return baseActivity.dispatchTouchEvent(ev);
	}

	@Override
	public MOMLView getMomlView() {
		return baseActivity.getMomlView();
	}

	@Override
	public void loadApplication(String url) {
		baseActivity.loadApplication(url);
	}

	@Override
	public void loadUrl(String url) {
		baseActivity.loadUrl(url);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		baseActivity.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs only if the helper calls superOnCreate, and Android throws
		// SuperNotCalledException when it is skipped; the same holds for onResume, onPause and
		// onDestroy.
		baseActivity.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		baseActivity.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The helper decides whether the key is consumed; the default handling is reached through
		// superOnKeyDown.
		return baseActivity.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		baseActivity.onPause();
	}

	@Override
	protected void onResume() {
		baseActivity.onResume();
	}

	@Override
	public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks) {
		baseActivity.registerActivityLifecycleCallbacks(callbacks);
	}

	@Override
	public void setHandler(MOMLUIObjectHandler handler) {
		baseActivity.setHandler(handler);
	}

	@Override
	public void setLastTouchedEditText(View view) {
		baseActivity.setLastTouchedEditText(view);
	}

	@Override
	public void startActivityForResult(MOMLActivityResultHandler resultHandler, Intent intent, int requestCode) {
		baseActivity.startActivityForResult(resultHandler, intent, requestCode);
	}

	@Override
	public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks) {
		baseActivity.unregisterActivityLifecycleCallbacks(callbacks);
	}
	
	@Override
	public boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
	}

	@Override
	public void superOnActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void superOnCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void superOnDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean superOnKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void superOnPause() {
		super.onPause();
	}

	@Override
	public void superOnResume() {
		super.onResume();
	}

	@Override
	public void superStartActivityForResult(Intent intent, int requestCode) {
		// Starts the activity through Activity's own method, with no result handler.
		super.startActivityForResult(intent, requestCode);
	}
}
