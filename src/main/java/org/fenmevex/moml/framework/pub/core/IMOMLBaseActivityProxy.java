/*
 * Defines what an activity must expose so a shared MOMLBaseActivity helper can drive it: loading
 * URLs or applications, handlers, result routing and lifecycle callbacks. The super-prefixed
 * methods let the helper reach the Activity's own default behaviour, because the activity's
 * overrides forward to the helper.
 */
package org.fenmevex.moml.framework.pub.core;

import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public interface IMOMLBaseActivityProxy {
	MOMLView getMomlView();
	void loadApplication(String url);
	void loadUrl(String url);
	void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks);
	void setHandler(MOMLUIObjectHandler handler);
	void setLastTouchedEditText(View view);
	void startActivityForResult(MOMLActivityResultHandler resultHandler, Intent intent, int requestCode);
	void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks);
	/* these methods are super call */
	boolean superDispatchTouchEvent(MotionEvent ev);
	void superOnActivityResult(int requestCode, int resultCode, Intent data);
	void superOnCreate(Bundle savedInstanceState);
	void superOnDestroy();
	boolean superOnKeyDown(int keyCode, KeyEvent event);
	void superOnPause();
	void superOnResume();
	void superStartActivityForResult(Intent intent, int requestCode);
}
