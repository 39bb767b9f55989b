/*
 * Stand-in, not Apache Cordova: only the members that the project's CordovaActivityWrapper
 * implements, in the older form whose getActivity() returns android.app.Activity.
 * The releases on Maven Central type it as an androidx activity and add abstract methods.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

	void setActivityResultCallback(CordovaPlugin plugin);

	Activity getActivity();

	Object onMessage(String id, Object data);

	ExecutorService getThreadPool();
}
