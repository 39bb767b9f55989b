/*
 * Default no-op receiver for activity results; subclasses override onActivityResult to react.
 */
package org.fenmevex.moml.framework.pub.core;

import android.content.Intent;

public class MOMLActivityResultHandler {
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
