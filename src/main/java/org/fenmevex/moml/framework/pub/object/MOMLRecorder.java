/*
 * Records microphone audio to a timestamped AMR file in the context's storage root and plays the
 * last recording back. recorderStart resolves the directory, names the file, and configures and
 * starts a MediaRecorder. recorderStop stops and releases it, and playBack opens directory plus
 * fileName in a new MediaPlayer. All three share directory and fileName, so the stop result and
 * playback refer to the most recent start.
 */
package org.fenmevex.moml.framework.pub.object;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.FileUtil;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLRecorder extends EventDispatcher {
	public static final String CLASS_NAME = MOMLRecorder.class.getName();
	public static ObjectApiInfo objApiInfo;
	private MediaRecorder mediaRecorder =null; 

	private String directory;

	private String fileName;

	public MOMLRecorder(MOMLContext context) {
		super(context);
	}
	
	public static ObjectApiInfo getObjectApiInfo() {
		if (null == objApiInfo) {
			// Built once on first call; script names "start" and "stop" map to recorderStart and
			// recorderStop.
			objApiInfo = ObjectApiInfo.createObjectApiInfo("recorder", "1.1.0", "1.1.0", "", MOMLRecorder.class.getSuperclass());
			objApiInfo.registerMethod("start", "recorderStart", 0, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("stop", "recorderStop", 0, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("playBack", null, 0, "1.1.0", "1.1.0", "");
		}
		return objApiInfo;
	}

	/**
	 * Returns the folder path with a trailing "/", or "-1/" if the folder is missing and cannot be
	 * created.
	 */
	public static String makeDir(String dirName) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ java.io.File.separator + dirName;
		try {
			java.io.File file = new java.io.File(path); // make a new folder
			if (!file.exists()) {
				if (!file.mkdirs()) {
					throw new Exception("");
				}
			}
		} catch (Exception ex) {
			path = "-1";
		}
		return path + "/";
	}
	
	@Override
	public String getName() {
		return "recorder";
	}
	
	public void playBack(){
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(directory+fileName);
			// The player releases itself when playback ends; a setup failure releases it at once.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
			mp.release();
		}
	}
	
	public String recorderStart(){
		directory = getMomlContext().getResFileManager().convertStoragePathToAbolutePath("storage:");
		FileUtil.createParentDirs(directory);
		// Names have second resolution, so two starts within one second write the same file.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		Date date = new Date(System.currentTimeMillis());
		
        fileName = sdf.format(date)+".amr";
		
		if(mediaRecorder == null){
			mediaRecorder =new MediaRecorder(); 
			mediaRecorder.reset();
		}else{
			mediaRecorder.reset();
		}
		
		try {
			// Calls follow the order MediaRecorder requires: source, format, encoder, output file,
			// prepare, start. Errors are only printed and the path is still returned.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); 
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT); 
			mediaRecorder.setOutputFile(directory+fileName);
			mediaRecorder.prepare();  
			mediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		return directory+fileName;
	}
	
	public String recorderStop(){
		try {
			// A failing stop is swallowed so that release and clearing the field still run.
			mediaRecorder.stop();
		} catch (Exception e) {
			
		}finally {
			if (mediaRecorder != null) {
				mediaRecorder.release();
			}
			mediaRecorder = null;			
		}
		return directory+fileName;
	}

}
