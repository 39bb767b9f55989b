package org.fenmevex.moml.framework.pub.core;

import android.content.Context;

/**
 * Looks up resources by name with the framework prefix; for example, "icon" is searched as
 * "org_fenmevex_moml_framework_icon".
 */
public class MOMLAndroid {
	private static String getResourceName(String name) {
		return "org_fenmevex_moml_framework_" + name;
	}
	
	public static int getDrawableResourceId(Context context, String name) {
		// getIdentifier returns 0 when no resource of that name and type exists.
		return context.getResources().getIdentifier(getResourceName(name), "drawable", context.getPackageName());
	}

	public static int getResourceIdentifier(Context context, String name) {
		return context.getResources().getIdentifier(getResourceName(name), "id", context.getPackageName());
	}

	public static String getString(Context context, String name) {
		// If the string is not found, getStringResourceId returns 0 and getString throws
		// Resources.NotFoundException.
		return context.getResources().getString(getStringResourceId(context, name));
	}
	
	public static int getStringResourceId(Context context, String name) {
		return context.getResources().getIdentifier(getResourceName(name), "string", context.getPackageName());
	}
}
