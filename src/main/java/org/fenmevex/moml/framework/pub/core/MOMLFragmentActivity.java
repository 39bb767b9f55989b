/*
 * Runs a MOML page in a FragmentActivity by forwarding touch, key, lifecycle, result and loading
 * calls to a MOMLBaseActivity helper. The helper gets this object both as the activity and as its
 * IMOMLBaseActivityProxy. The super* methods expose FragmentActivity's own implementations through
 * that proxy, so the helper can reach the platform behaviour that the overrides here replace.
 */
package org.fenmevex.moml.framework.pub.core;

import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class MOMLFragmentActivity extends FragmentActivity implements
		IMOMLBaseActivityProxy {

	private MOMLBaseActivity baseActivity;

	/**
	 * Builds the helper in the constructor, so it exists before the platform makes any lifecycle
	 * or event call.
	 */
	public MOMLFragmentActivity() {
		this.baseActivity = new MOMLBaseActivity(this, this);
	}

	/**
	 * The platform dispatch runs only if the helper calls superDispatchTouchEvent; the result is
	 * whatever the helper returns.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return this.baseActivity.dispatchTouchEvent(ev);
	}

	@Override
	public MOMLView getMomlView() {
		return this.baseActivity.getMomlView();
	}

	@Override
	public void setLastTouchedEditText(View lastTouchedEditText) {
		this.baseActivity.setLastTouchedEditText(lastTouchedEditText);
	}

	/**
	 * An overload taking a result handler; the platform launch is reachable only through
	 * superStartActivityForResult.
	 */
	@Override
	public void startActivityForResult(MOMLActivityResultHandler handler,
			Intent intent, int requestCode) {
		this.baseActivity.startActivityForResult(handler, intent, requestCode);
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		this.baseActivity.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * super.onCreate is not called here. Android requires it to be reached during this call, so
	 * the helper must call superOnCreate before it returns. The same applies to onDestroy, onPause
	 * and onResume.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		this.baseActivity.onCreate(savedInstanceState);
	}

	protected void onDestroy() {
		this.baseActivity.onDestroy();
	}

	/**
	 * Whether a key reaches FragmentActivity depends on the helper calling superOnKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return this.baseActivity.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		this.baseActivity.onPause();
	}

	protected void onResume() {
		this.baseActivity.onResume();
	}



	@Override
	public void setHandler(MOMLUIObjectHandler handler) {
		this.baseActivity.setHandler(handler);
	}

	@Override
	public boolean superDispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void superOnActivityResult(int requestCode, int resultCode,
			Intent data) {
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
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void loadApplication(String currentActivity) {
		this.baseActivity.loadApplication(currentActivity);
	}

	@Override
	public void loadUrl(String mlmlPath) {
		this.baseActivity.loadUrl(mlmlPath);
	}

	/**
	 * Lifecycle callback registration goes to the helper rather than to the platform method of the
	 * same name.
	 */
	@Override
	public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
		this.baseActivity.registerActivityLifecycleCallbacks(callback);
	}

	@Override
	public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
		this.baseActivity.unregisterActivityLifecycleCallbacks(callback);
	}
}
