/*
 * With saving on, getOutputUrl picks a timestamped jpg storage path, creates its parent
 * directories and gives the camera a file Uri. After the camera returns, dispatchActivityResult
 * reports that path only if the file exists. getOutputUrl must run before the result arrives,
 * because it sets outputPath. With saving off, no path is reported.
 */
package org.fenmevex.moml.framework.pub.object.appLauncher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.fenmevex.moml.core.framework.FileUtil;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class ExecImageCapture extends Exec {
	/**
	 * Used as the directory when no save path has been set.
	 */
	private static String defaultSaveDirPrefix = "storage:AppLauncher/ImageCapture/";
	/**
	 * Holds the most recent path given to the camera; each launch overwrites it.
	 */
	private String outputPath;
	
	@Override
	public void dispatchActivityResult(MOMLContext momlContext, EventDispatcher dispatcher, int requestCode, int resultCode, Intent data) {
		if (this.saveFile) {
	        if (resultCode == Activity.RESULT_OK) {
	        	String realPath = momlContext.getResFileManager().convertStoragePathToAbolutePath(this.outputPath);
	        	// Confirms that the camera actually wrote the file before reporting it.
	        	if (FileUtil.fileExists(realPath)) {
	        		this.resultParams.add(pathKey);
	        		this.resultParams.add(momlContext.getResFileManager().convertAbsolutePathToStoragePath(realPath));
	        	}
	        }
		}
	}

	private String buildOutputPath() {
		String path = null; 
		if (this.savePath != null) {
			// e.g. savePath "storage:Pics/" at time 1700000000000 gives
			// "storage:Pics/1700000000000.jpg"; "storage:Pics" gets the "/" added.
			if ("/".equals(this.savePath.substring(this.savePath.length()-1))) 
				path = String.format("%s%d.jpg", this.savePath, System.currentTimeMillis());
			else
				path = String.format("%s/%d.jpg", this.savePath, System.currentTimeMillis());
		} else {
			path = String.format("%s%d.jpg", defaultSaveDirPrefix, System.currentTimeMillis());
		}
		return path;
	}
	
	@Override
	public AppLauncher.EXEC_TYPE getExeType() {
		return AppLauncher.EXEC_TYPE.IMAGECAPTURE;
	}

	@Override
	public Uri getOutputUrl(MOMLContext momlContext) {
		Uri uri = null;
		if (this.saveFile) {
			this.outputPath = this.buildOutputPath();
			String realPath = momlContext.getResFileManager().convertStoragePathToAbolutePath(outputPath);
			FileUtil.createParentDirs(realPath);
			File imgFile = new File(realPath);
			uri = Uri.fromFile(imgFile);
		}
		return uri;
	}
}
