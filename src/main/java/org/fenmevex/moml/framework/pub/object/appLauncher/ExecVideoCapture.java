/*
 * When the camera returns OK with data, resolves the returned URI through queryFilePath and adds
 * the video's storage path under "path".
 */
package org.fenmevex.moml.framework.pub.object.appLauncher;

import android.app.Activity;
import android.content.Intent;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class ExecVideoCapture extends Exec {
	@Override
	public void dispatchActivityResult(MOMLContext momlContext,
			EventDispatcher dispatcher, int requestCode, int resultCode,
			Intent data) {
        if (resultCode == Activity.RESULT_OK  && data != null) {
        	// queryFilePath may return null, and that value is still handed to the converter and
        	// added.
        	String path = queryFilePath(momlContext, data.getData());
        	this.resultParams.add(pathKey);
        	this.resultParams.add(momlContext.getResFileManager().convertAbsolutePathToStoragePath(path));
        }
	}
	
	@Override
	public AppLauncher.EXEC_TYPE getExeType() {
		return AppLauncher.EXEC_TYPE.VIDEOCAPTURE;
	}
}
