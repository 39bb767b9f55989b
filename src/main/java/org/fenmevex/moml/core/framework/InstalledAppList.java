/*
 * Looks up apps that have launcher activities and returns a label, install date or version by list
 * position. loadApps queries the package manager once on first use and keeps that list, so apps
 * installed or removed later are not reflected. An index at or beyond the list size returns an
 * empty string.
 */
package org.fenmevex.moml.core.framework;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public final class InstalledAppList {
    // 어플리케이션 리스트를 보관할 List
    private List<ResolveInfo> apps;
     
    private MOMLContext context = null;
    private PackageManager packageManager;
    
    public InstalledAppList(MOMLContext context) {
        this.context = context;
    }
    
    private void loadApps() {
    	if (packageManager == null) {
	        packageManager = this.context.getMomlView().getContext().getPackageManager();	
	        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        apps = packageManager.queryIntentActivities(mainIntent, 0);
    	}
    }
    
    public final String getAppLabel(int index) {
    	loadApps();
    	
    	String result = "";
    	if (apps.size() > index) {
        	ResolveInfo app = apps.get(index);
        	result = app.loadLabel(packageManager).toString();
    	}	
    	return result;
    }
    
    /**
     * The date is the last-modified time of the APK at sourceDir, formatted yyyy-MM-dd in the
     * default time zone; a missing file gives an empty string.
     */
    public final String getAppInstallDate(int index) {
    	loadApps();
    	
    	String result = "";
    	if (apps.size() > index) {
        	ResolveInfo app = apps.get(index);
        	ActivityInfo info = app.activityInfo;
        	File file = new File(info.applicationInfo.sourceDir);
        	if (file.exists()) {
    	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	        result = simpleDateFormat.format(file.lastModified());
        	}
    	}	
    	return result;
    }
     
    /**
     * A package that cannot be found leaves the result empty once the stack trace is printed.
     */
    public final String getAppVersion(int index) {
    	loadApps();
    	
    	String result = "";
    	if (apps.size() > index) {
	        ResolveInfo app = apps.get(index);
	        ActivityInfo name = app.activityInfo;
	        try {
	            PackageInfo packageInfo = packageManager.getPackageInfo(name.applicationInfo.packageName, 0);
	            result = packageInfo.versionName;
	        } catch (NameNotFoundException e) {
	        	e.printStackTrace();
	        }
    	}
        return result;
    }
}
