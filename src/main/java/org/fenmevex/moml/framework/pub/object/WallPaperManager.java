/*
 * Exposes the "wallpaper" script object, which reads an image from the resource manager using a
 * path resolved against the calling element. setWallpaper passes that stream to Android's
 * WallpaperManager and prints any exception. saveToGallery copies the image into a named album
 * folder under the public Pictures directory, then broadcasts a media scan request for the new
 * file.
 */
package org.fenmevex.moml.framework.pub.object;

import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class WallPaperManager extends EventDispatcher {

	public static final String CLASS_NAME = MOMLString.class.getName();
	
	public static ObjectApiInfo objApiInfo;
	
	public WallPaperManager(MOMLContext context) {
		super(context);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if(objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("wallpaper", "1.1.2", "1.1.2", "", WallPaperManager.class.getSuperclass());
			objApiInfo.registerMethod("setWallpaper", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("saveToGallery", null, 2, "1.1.2", "1.1.2", "");
		}
		return objApiInfo;
	}

	@Override
	public String getName() {
		return "wallpaper";
	}
	
	public void setWallpaper(CallContext context, String imageName) {
		String relativePath = MOMLMisc.resolveUrl(context.getParent().uiElement.getRelativePath(), imageName);

		InputStream is = getMomlContext().getResFileManager().getResource(relativePath);
		
		try {
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(getMomlContext().getMomlView().getContext());
			wallpaperManager.setStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void saveToGallery(CallContext context, String target, String albumName) {

		// image name , set timestamp add image name .
		String relativePath = MOMLMisc.resolveUrl(context.getParent().uiElement.getRelativePath(), target);

		InputStream is = getMomlContext().getResFileManager().getResource(relativePath);
		
		// The timestamp is prefixed directly to the file's base name, so target "img/photo.png" is
		// saved as the yyyyMMdd_HHmmss timestamp followed by "photo.png". Names collide only when
		// two saves of the same image fall in the same second.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = timeStamp + new File(target).getName();

		File albumF = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
		// mkdirs creates the album and any missing parents; an existing folder is left as it is.
		albumF.mkdirs();
		File imageF = new File(albumF, imageFileName);
		
		OutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(imageF));
			byte[] buffer = new byte[1024 * 10];
			int readcount;

			// Copies in 10 KB chunks until read returns 0 or -1.
			while ((readcount = is.read(buffer)) > 0) {
				os.write(buffer, 0, readcount);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed here whether or not the copy threw, and failures while
			// closing are ignored.
			try {
				if(is != null) {
					is.close();
				}
				if(os != null) {
					os.close();
				}
			} catch (Exception e) {
				
			}
		}

		// The scan request is broadcast after the finally block, whatever the outcome of the copy.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(imageF);
		mediaScanIntent.setData(contentUri);
		getWindowContext().sendBroadcast(mediaScanIntent);
		
	}

	
}
