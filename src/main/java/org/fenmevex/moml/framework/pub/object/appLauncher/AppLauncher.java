/*
 * Exposes a script object that launches other Android activities: media capture or gallery picking
 * through exec, and arbitrary URIs through openUri. exec turns a type string into an Intent via
 * createIntent and into a shared Exec from ExecFactory. When the current activity is an
 * IMOMLBaseActivityProxy, the launch goes through an AppLauncherResultHandler that wraps that
 * Exec; otherwise the activity is simply started. If no activity handles a URI, openUri looks up
 * its scheme in an embedded XML table that is parsed on first use, then offers or opens the store
 * page of the matching app. The image-capture settings live on the one image-capture Exec held by
 * ExecFactory, so they apply to every later capture.
 */
package org.fenmevex.moml.framework.pub.object.appLauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.AppLauncherResultHandler;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.ExpressionEvaluator;
import org.fenmevex.moml.core.framework.AppLaunchClickListener;
import org.fenmevex.moml.core.framework.UriScheme;
import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class AppLauncher extends EventDispatcher {
	/**
	 * Ordinals index execTypeNames, so the constant order must match that array; exec also uses
	 * the ordinal as its request code.
	 */
	public enum EXEC_TYPE {
		UNKNOWNTYPE, AUDIORECORDER, VIDEOCAPTURE, IMAGECAPTURE, ALBUMS
	}

	public static ObjectApiInfo objApiInfo; 

	/**
	 * Read by findUriScheme through ExpressionEvaluator.parseElements together with embedPrefix.
	 */
	private static String uriSchemesPath = "org_fenmevex_moml_framework/appLauncher/uriSchemes.xml";
	private static String embedPrefix = "embed:/";
	/**
	 * Static and shared by all instances; null means not loaded yet, and the first findUriScheme
	 * call fills it.
	 */
	private static ArrayList uriSchemes;
	/**
	 * Indexed by EXEC_TYPE ordinal, e.g. IMAGECAPTURE has ordinal 3 and maps to "imageCapture";
	 * these are the strings that exec and getExecType compare against, case-sensitively.
	 */
	private static String[] execTypeNames = {"unknownType", "audioRecorder", "videoCapture", "imageCapture", "albums" }; 
	
	
	public AppLauncher(MOMLContext momlContext) {
		super(momlContext);
	}
	
	/**
	 * Returns null for any string other than the four known names, and exec then launches nothing.
	 */
	private Intent createIntent(String strExecType)
	{
		Intent intent = null;
		
		if (strExecType.equals(execTypeNames[EXEC_TYPE.AUDIORECORDER.ordinal()])) 
			intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		else if (strExecType.equals(execTypeNames[EXEC_TYPE.VIDEOCAPTURE.ordinal()])) 
			intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		else if (strExecType.equals(execTypeNames[EXEC_TYPE.IMAGECAPTURE.ordinal()])) { 
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// getOutputUrl returns a Uri only when saving is on for image capture, and that call
			// also records the path that dispatchActivityResult checks later; EXTRA_OUTPUT makes
			// the camera write the full image there.
			Exec exec = ExecFactory.createExec(strExecType);
			if (exec != null) {
				Uri outputUrl = exec.getOutputUrl(this.getMomlContext());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUrl);
			}
		} else if (strExecType.equals(execTypeNames[EXEC_TYPE.ALBUMS.ordinal()])) {
			intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// The chooser Intent replaces the original, so the user picks which gallery app
			// answers the content request.
			intent = Intent.createChooser(intent, "Select Picture");
		}
		return intent;
	}
	
	private void openPlayStore(CallContext context, String androidPackageName) {
		String urlStr = "market://details?id=" + androidPackageName;
		this.openUri(context, urlStr, "");
	}
	
	/**
	 * Static entry point that forwards to the private instance method.
	 */
	public static void openPlayStore(AppLauncher launcher, CallContext context, String androidPackageName) {
		launcher.openPlayStore(context, androidPackageName);
	}
	
	/**
	 * On the first call it parses the XML, expecting a URISCHEMES root whose URISCHEME children
	 * carry scheme, name and androidPackageName attributes. If the root is missing or misnamed,
	 * the list stays empty but non-null, so later calls do not parse again and find nothing. The
	 * lookup is a linear, exact-match scan, and the first entry wins when schemes repeat.
	 */
	private UriScheme findUriScheme(CallContext context, String schemeStr) {
		if (uriSchemes == null) {
			uriSchemes = new ArrayList();
			ExpressionEvaluator ev = new ExpressionEvaluator(this.getMomlContext(), context);
			ArrayList rootElements = ev.parseElements(embedPrefix, uriSchemesPath);
			ev.release();
			
			if (rootElements == null || rootElements.size() == 0)
				return null;
			
			MOMLElement element = (MOMLElement)rootElements.get(0);
			if(!element.getName().equals("URISCHEMES")) 
				return null;
			
			ArrayList childs = element.getChilds();
			for (int j=0; j<childs.size(); j++) {
				MOMLElement curChild = (MOMLElement)childs.get(j);
				if (curChild.getName().equals("URISCHEME")) {
					UriScheme uriScheme = new UriScheme(curChild.getAttrValue("scheme"), curChild.getAttrValue("name"), curChild.getAttrValue("androidPackageName"));
					uriSchemes.add(uriScheme);
				}
			}
		} 
			
		UriScheme uriScheme = null;
		for (int i=0; i<uriSchemes.size(); i++) {
			uriScheme = (UriScheme)uriSchemes.get(i);
			if (uriScheme.scheme.equals(schemeStr))
				return uriScheme;
		}
			
		return null;
	}
	
	/**
	 * Any string outside the four names, including a different case, yields UNKNOWNTYPE.
	 */
	public static EXEC_TYPE getExecType(String strType)	{
		EXEC_TYPE type = EXEC_TYPE.UNKNOWNTYPE;
		
		if (strType.equals(execTypeNames[EXEC_TYPE.AUDIORECORDER.ordinal()])) 
			type = EXEC_TYPE.AUDIORECORDER;
		else if (strType.equals(execTypeNames[EXEC_TYPE.VIDEOCAPTURE.ordinal()])) 
			type = EXEC_TYPE.VIDEOCAPTURE;
		else if (strType.equals(execTypeNames[EXEC_TYPE.IMAGECAPTURE.ordinal()])) 
			type = EXEC_TYPE.IMAGECAPTURE;
		else if (strType.equals(execTypeNames[EXEC_TYPE.ALBUMS.ordinal()]))
			type = EXEC_TYPE.ALBUMS;
		
		return type;
	}
	/**
	 * Inverse of getExecType for the four known types; UNKNOWNTYPE maps to "unknownType".
	 */
	public static String getExecTypeStr(EXEC_TYPE execType) {
		return execTypeNames[execType.ordinal()];
	}
	
	@Override
	public String getName() {
		return "appLauncher";
	}
	/**
	 * Builds the metadata once and caches it in the static field, registering the five methods
	 * that scripts may call.
	 */
	public static ObjectApiInfo getObjectApiInfo () {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("appLauncher", "1.0.8", "1.0.8", "", AppLauncher.class.getSuperclass());    
			objApiInfo.registerMethod("exec", null, 1, "1.0.8", "1.0.8", "");
			objApiInfo.registerMethod("openUri", null, true, 2, "1.0.8", "1.0.8", "");
			objApiInfo.registerMethod("canOpenUri", null, 1, "1.0.8", "1.0.8", "");
			objApiInfo.registerMethod("setSaveForImageCapture", null, 1, "1.0.8", "1.0.8", "");
			objApiInfo.registerMethod("setSaveDirForImageCapture", null, 1, "1.0.8", "1.0.8", "");
		}
		return objApiInfo;
	}
	
	/**
	 * True when at least one activity resolves a VIEW intent for the URI under MATCH_DEFAULT_ONLY;
	 * any exception, such as a missing activity, leaves it false.
	 */
	public boolean canOpenUri(String uriStr) {
		boolean available = false;

		Activity activity = MOMLContextManager.getInstance().getActivity(this.getMomlContext().getMomlView());
		try {
			PackageManager pm = activity.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
			if (pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
				available = true;
		} catch (Exception excp) {
			excp.toString();
		}
		 
		return available;
	}

	/**
	 * Does nothing when no activity is found or the type is unknown; e.g. "albums" starts the
	 * chooser with request code 4.
	 */
	public void exec(String strExecType) { 
		Activity activity = MOMLContextManager.getInstance().getActivity(this.getMomlContext().getMomlView());
		if (activity != null) {
			Intent execIntent = createIntent(strExecType);
			// ExecFactory returns the same instance on every call for a type, so its resultParams
			// and save settings carry over between launches.
			Exec exec = ExecFactory.createExec(strExecType);
			
			if (execIntent != null) {
				if (activity instanceof IMOMLBaseActivityProxy) {
					AppLauncherResultHandler listener = new AppLauncherResultHandler(this, exec);
			  	    ((IMOMLBaseActivityProxy)activity).startActivityForResult(listener, execIntent, getExecType(strExecType).ordinal());
				} else
					activity.startActivity(execIntent);
			}
		}
	}
	
	/**
	 * Returns true once startActivity succeeds. Only ActivityNotFoundException is caught, and only
	 * that failure leads to the scheme lookup below.
	 */
	public boolean openUri(CallContext callContext, String uriStr, String options) {
		Activity activity = MOMLContextManager.getInstance().getActivity(this.getMomlContext().getMomlView());
		boolean handled = false;
		
		try {
			// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
			if (uriStr.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(uriStr)); 
				activity.startActivity(intent);
				handled = true;
			} else if (uriStr.startsWith("geo:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(uriStr)); 
				activity.startActivity(intent);
				handled = true;
			} else if (uriStr.startsWith("mailto:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(uriStr)); 
				activity.startActivity(intent);
				handled = true;
			} else if (uriStr.startsWith("sms:")) {
				// The address is the text between "sms:" and the first '?', e.g.
				// "sms:12345?body=hi" gives address "12345" and body "hi". A body is set only when
				// the query starts with "body=", and everything after that prefix is kept, so
				// "body=hi&x=1" gives "hi&x=1".
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String address = null;
				int parmIndex = uriStr.indexOf('?');
				if (parmIndex == -1) {
					address = uriStr.substring(4);
				} else {
					address = uriStr.substring(4, parmIndex);

					// If body, then set sms body
					String query = Uri.parse(uriStr).getQuery();
					if (query != null) {
						if (query.startsWith("body=")) {
							intent.putExtra("sms_body", query.substring(5));
						}
					}
				}
				intent.setData(Uri.parse("sms:" + address));
				intent.putExtra("address", address);
				intent.setType("vnd.android-dir/mms-sms");
				activity.startActivity(intent);
				handled = true;
			} else {
				// Every other scheme, such as http, is opened with a plain VIEW intent.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(uriStr)); 
				activity.startActivity(intent);
				handled = true;
			}
		} catch (ActivityNotFoundException excp) {
			String str = "Error openUri: " + uriStr + ": " + excp.toString();
			handled = false;
		}
		
		if (!handled) {
			// The scheme is the text before the first colon, e.g. "foo:bar" gives "foo"; a string
			// with no colon gives "", which matches only an entry whose scheme is empty.
			String[] partStrs = uriStr.split(":");
			String schemeStr = partStrs.length > 1 ? partStrs[0] : "";
			UriScheme uriScheme = this.findUriScheme(callContext, schemeStr);
			// Acts only when the scheme is listed and canOpenUri confirms that nothing handles it;
			// askErrorPopup takes precedence when both options are present.
			if (uriScheme != null && !this.canOpenUri(uriStr)) {
				if (MOMLMisc.hasOption(options,"askErrorPopup")) 
					new AlertDialog.Builder(getMomlContext().getMomlView().getContext())
	            	.setTitle("Application is not found.")
	            	.setMessage("Do you want to install \"" + uriScheme.name + "\"?")
	            	.setPositiveButton("Go to Play Store", new AppLaunchClickListener(this, callContext).bind(uriScheme.androidPackageName))
	            	.setNegativeButton("Cancel", null)
	            	.create().show();
				else if (MOMLMisc.hasOption(options, "goInstallPage"))
					this.openPlayStore(callContext, uriScheme.androidPackageName);
			}
		}
		
		return handled;
	}
	
	/**
	 * Stores the directory on the shared image-capture Exec, where buildOutputPath accepts it with
	 * or without a trailing slash.
	 */
	public void setSaveDirForImageCapture(String saveDir) {
		
		Exec exec = ExecFactory.createExec(execTypeNames[EXEC_TYPE.IMAGECAPTURE.ordinal()]);
		if (exec != null) 
			exec.setSavePath(saveDir);
	}
	/**
	 * When true, later image captures write to a generated file and report its path; when false,
	 * nothing is reported.
	 */
	public void setSaveForImageCapture	(boolean bSave) {
		Exec exec = ExecFactory.createExec(execTypeNames[EXEC_TYPE.IMAGECAPTURE.ordinal()]);
		if (exec != null)
			exec.setSaveFile(bSave);
	}
}
