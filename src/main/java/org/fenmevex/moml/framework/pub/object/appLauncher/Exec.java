/*
 * Base for the per-type handlers that turn an activity result into an onComplete event.
 * onActivityResult clears resultParams, adds the "type" key with the type name, lets the subclass
 * append its own key and value pairs, then dispatches the list. The save flag and save path set
 * through AppLauncher are kept here for the subclasses.
 */
package org.fenmevex.moml.framework.pub.object.appLauncher;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;

abstract public class Exec {
	private static String typeKey = "type";
	protected static String pathKey = "path";
	private static String onCompleteKey = "onComplete";
	
	protected boolean saveFile = false;
	protected String savePath = null;
	/**
	 * A flat list that alternates keys and values, e.g. ["type","albums","path",p]; it is cleared
	 * at the start of each result because the instance is shared.
	 */
	protected ArrayList resultParams = new ArrayList();
	
	abstract public AppLauncher.EXEC_TYPE getExeType();
	
	/**
	 * Default of no output target; only image capture overrides it.
	 */
	public Uri getOutputUrl(MOMLContext momlContext) {
		return null;
	}
	
	abstract public void dispatchActivityResult(MOMLContext momlContext, EventDispatcher dispatcher, int requestCode, int resultCode, Intent data);
	
	public void onActivityResult(MOMLContext momlContext, EventDispatcher dispatcher, int requestCode, int resultCode, Intent data) {
		
		this.resultParams.clear();
		this.resultParams.add(typeKey); this.resultParams.add(AppLauncher.getExecTypeStr(this.getExeType()));
		
		this.dispatchActivityResult(momlContext, dispatcher, requestCode, resultCode, data);
		
		// Fires on cancellation too, in which case the list holds only the type pair.
		dispatcher.dispatchEvent(onCompleteKey, this.resultParams);
	}
	
	/**
	 * Returns null when the provider yields no cursor, exposes no DATA column or returns no row.
	 */
	protected static String queryFilePath(MOMLContext momlContext, Uri uri) {
		Activity activity = MOMLContextManager.getInstance().getActivity(momlContext.getMomlView());
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) return null;
		try {
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index < 0 || !cursor.moveToFirst()) return null;
			return cursor.getString(column_index);
		} finally {
			// Runs on every return path, including the early null return after the cursor is
			// obtained.
			cursor.close();
		}
	}
	
	public void setSaveFile(boolean bSave) {
		this.saveFile = bSave;
	}
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
}
