/*
 * Holds one Exec per launch type, created when the class loads, and hands out that same instance
 * for every request of its type; unknown names get null. Because the instances are shared, save
 * settings and resultParams persist across launches.
 */
package org.fenmevex.moml.framework.pub.object.appLauncher;

import java.util.HashMap;

public class ExecFactory {
	/**
	 * Keyed by EXEC_TYPE, with no entry for UNKNOWNTYPE.
	 */
	private static HashMap execsByType = new HashMap();
	
	static {
		execsByType.put(AppLauncher.EXEC_TYPE.AUDIORECORDER, new ExecAudioRecorder()); 
		execsByType.put(AppLauncher.EXEC_TYPE.IMAGECAPTURE, new ExecImageCapture());
		execsByType.put(AppLauncher.EXEC_TYPE.VIDEOCAPTURE, new ExecVideoCapture());
		execsByType.put(AppLauncher.EXEC_TYPE.ALBUMS, new ExecAlbums());
	}
	
	/**
	 * Returns the cached instance for the parsed type and never constructs a new one.
	 */
	public static Exec createExec(String strType) {
		Exec exec = null;
		AppLauncher.EXEC_TYPE execType = AppLauncher.getExecType(strType);

		if (execType == AppLauncher.EXEC_TYPE.AUDIORECORDER)
			exec = (Exec)execsByType.get(AppLauncher.EXEC_TYPE.AUDIORECORDER);
		else if (execType == AppLauncher.EXEC_TYPE.VIDEOCAPTURE)
			exec = (Exec)execsByType.get(AppLauncher.EXEC_TYPE.VIDEOCAPTURE);
		else if (execType == AppLauncher.EXEC_TYPE.IMAGECAPTURE) 
			exec = (Exec)execsByType.get(AppLauncher.EXEC_TYPE.IMAGECAPTURE);
		else if (execType == AppLauncher.EXEC_TYPE.ALBUMS) 
			exec = (Exec)execsByType.get(AppLauncher.EXEC_TYPE.ALBUMS);
		
		return exec;
	}
}
