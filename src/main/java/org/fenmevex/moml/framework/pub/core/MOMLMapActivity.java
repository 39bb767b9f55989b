/*
 * Forwards every lifecycle, input and result call of this map screen to a MOMLBaseActivity, so the
 * MOML behaviour shared with other activity types lives in one place. The base object gets this
 * activity as its proxy and calls back through the super* methods to reach MapActivity's own
 * handling. Without them, base could only reach the overridden methods, which send the call
 * straight back to base.
 */
package org.fenmevex.moml.framework.pub.core;

import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.MapActivity;

public class MOMLMapActivity extends MapActivity implements IMOMLBaseActivityProxy {
    /**
     * Created in the constructor, so it already exists when the framework calls onCreate and the
     * other lifecycle methods.
     */
    private MOMLBaseActivity base;

    public MOMLMapActivity() {
        // This activity fills both argument positions: the same object is passed as the activity
        // and as the IMOMLBaseActivityProxy whose super* methods base calls.
        base = new MOMLBaseActivity(this, this);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return base.dispatchTouchEvent(ev);
    }

    public MOMLView getMomlView() {
        return base.getMomlView();
    }

    /**
     * MapActivity needs subclasses to report whether a route is shown; this screen always answers
     * false.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    public void loadApplication(String appPath) {
        base.loadApplication(appPath);
    }

    public void loadUrl(String startPage) {
        base.loadUrl(startPage);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        base.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        base.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        base.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return base.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        base.onPause();
    }

    protected void onResume() {
        base.onResume();
    }

    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks) {
        base.registerActivityLifecycleCallbacks(callbacks);
    }

    public void setHandler(MOMLUIObjectHandler handler) {
        base.setHandler(handler);
    }

    public void setLastTouchedEditText(View editText) {
        base.setLastTouchedEditText(editText);
    }

    public void startActivityForResult(MOMLActivityResultHandler handler, Intent intent, int requestCode) {
        base.startActivityForResult(handler, intent, requestCode);
    }

    /**
     * Calls MapActivity's own dispatch directly; calling dispatchTouchEvent here would loop back
     * into base.dispatchTouchEvent.
     */
    public boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void superOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void superOnDestroy() {
        super.onDestroy();
    }

    public boolean superOnKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void superOnPause() {
        super.onPause();
    }

    public void superOnResume() {
        super.onResume();
    }

    public void superStartActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks) {
        base.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
