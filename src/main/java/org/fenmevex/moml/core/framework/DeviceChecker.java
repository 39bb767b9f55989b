/*
 * Decides whether the app may keep running on this device, and ends the process through
 * System.exit(-1) when it may not.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.provider.Settings;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public final class DeviceChecker {
	
	private static String initializerClassName = "MOMLUIInitializer";
	
	public static boolean verifyDevice(Context context) {
		boolean result = false;
		// A result of 0 exits at once and 1 passes; any other value goes on to the class and ID
		// checks below.
		int checkResult = MOMLContext.checkDevice(context);
		
		if(checkResult == 0) {
			System.exit(-1);
		} else if(checkResult == 1) {
			result = true;
		} else {
			final String[] ADMIN_ANDROID_ID = new String[] {
				"~",
				"9774d56d682e549c",
				"84121a79dc669a08",
				"d845d8ce2ae92ec7",
				"c3d884c38321c993",
				"7edb4fc98099eb8e",
				"d63cf6ae638e1ee7"
			};
			
			Class<?> c = null;
			try{
				c = Class.forName("org.fenmevex.moml.framework.core." + initializerClassName );
			}catch(Exception e){}
			
			// When the initializer class cannot be loaded, the device passes without any ID check.
			if( c == null ){
				return true;	//OK
			}
			
			String android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
			boolean flag = false;
			// When isNotEmpty rejects the ID, no entry is compared, flag stays false and the
			// process exits below.
			if( MOMLMisc.isNotEmpty(android_id) ){
				for(int i=0;i<ADMIN_ANDROID_ID.length;i++) {
					if(android_id.equals(ADMIN_ANDROID_ID[i]) ) {
						flag = true;
						break;
					}
				}
			}
			
			if( flag ) return true;
			System.exit(-1);
		}
		return result;
	}
}
