/*
 * Reports the picked image as a storage path under the "path" key. file URIs are converted
 * directly through java.net.URI, and other URIs are resolved through the content provider.
 */
package org.fenmevex.moml.framework.pub.object.appLauncher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.net.URI;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class ExecAlbums extends Exec {

	@Override
	public void dispatchActivityResult(MOMLContext momlContext,
			EventDispatcher dispatcher, int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result adds nothing, so the event carries only the type.
        if (resultCode == Activity.RESULT_OK  && data != null) {
        	Uri uri = data.getData();
            if (uri != null) {
            	String uriStr = uri.toString();
            	String path = uriStr.toLowerCase().startsWith("file://") 
            				? (new File(URI.create(uriStr))).getAbsolutePath()
            				: queryFilePath(momlContext, data.getData());
            	this.resultParams.add(pathKey);
            	this.resultParams.add(momlContext.getResFileManager().convertAbsolutePathToStoragePath(path));
            }
        }
	}

	@Override
	public AppLauncher.EXEC_TYPE getExeType() {
		return AppLauncher.EXEC_TYPE.ALBUMS;
	}
}
