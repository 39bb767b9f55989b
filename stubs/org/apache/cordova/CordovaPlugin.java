/*
 * Stand-in, not Apache Cordova: the plugin base class with only the activity-result hook that the
 * project's ActivityResultRelay calls. A plugin overrides it; the base ignores the result.
 */
package org.apache.cordova;

import android.content.Intent;

public class CordovaPlugin {

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
