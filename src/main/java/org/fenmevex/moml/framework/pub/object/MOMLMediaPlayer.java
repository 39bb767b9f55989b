/*
 * Wraps one Android MediaPlayer for script-driven audio playback. setPath resolves a location into
 * either an asset descriptor or a file path, startPlay feeds that source to a freshly reset
 * player, and pause, stop and loop act on the live player. playStatus is tracked here next to the
 * player. Both stop and playback completion release the player and set it to null, so startPlay
 * rebuilds it on demand. On completion the stored end function runs through the context's function
 * manager with the saved call context.
 */
package org.fenmevex.moml.framework.pub.object;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

import org.fenmevex.moml.core.framework.UrlScheme;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLMediaPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

	// 0: stopped, 1: playing, 2: paused
	private int playStatus = 0;

	private int id = 0;
	private String endFunc = null;
	private CallContext endFuncContext;

	private MOMLContext context = null;
	private MediaPlayer player = null;

	/**
	 * Kept here as well as on the player because the player is discarded on stop or completion;
	 * startPlay reapplies it to each new player.
	 */
	public boolean bLoop = false;
	public int nVol = 0;

	private String path = null;
	
	/**
	 * Set only by an embed:/ path; at start the descriptor's start offset and length select the
	 * asset's bytes within fileDescriptor.
	 */
	private AssetFileDescriptor assetFileDescriptor = null;
    private FileDescriptor      fileDescriptor      = null;
    private boolean usingAssetFileDescriptor = false;
	
	public MOMLMediaPlayer(MOMLContext context) {
		this.context = context;
		createPlayer();

		setID(hashCode());
	}

	private void setListeners() {
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnVideoSizeChangedListener(this);
	}

	private void setID(int id) {
		this.id = id;
	}

	private void createPlayer() {
		if (player == null) {
			player = new MediaPlayer();
			setListeners();
		}
	}

	private void setPlayStatus(int status) {
		playStatus = status;
	}

	private boolean hasPlayer() {
		if (player == null)
			return false;
		else
			return true;
	}

	public String getEndFunc() {
		return endFunc;
	}

	public int getID() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public int getPlayStatus() {
		return playStatus;
	}

	public boolean isPlay() {
		return hasPlayer() && (playStatus == 1);
	}

	public void loop(boolean loop) {
		if (hasPlayer() == false)
			return;

		bLoop = loop;
		player.setLooping(bLoop);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The end function runs only when setEndFunc supplied both a non-empty name and a call
		// context, and it runs before the player is released.
		if (getEndFunc() != null && !getEndFunc().equals("") && endFuncContext != null) {
			context.getFuncManager().functionExecute(endFuncContext, endFunc);
		}

		if (player != null) {
			setPlayStatus(0);
			player.release();
			player = null;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		String str = "Error what = " + what + " extra = " + extra;
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	public void pause() {
		if (hasPlayer() && getPlayStatus() == 1) {
			setPlayStatus(2);
			player.pause();
		}
	}

	public void setEndFunc(CallContext callContext, String value) {
		endFuncContext = callContext;
		endFunc = value;
	}

	public void setListener(MOMLSound sound) {

	}

	/**
	 * Returns false and keeps the previous path for null input or a location that fails to
	 * resolve. Example: "embed:/a.mp3" looks up resource "a.mp3". A storage path is accepted only
	 * if it converts to an absolute path starting with "/". Any other string is stored unchanged
	 * and passed to setDataSource later.
	 */
	public boolean setPath(String path) {
		boolean ret = false;
		String rootPath = null;

		if (null != path) {
			if (path.indexOf("embed:/") == 0) {
				
				String resName = path.substring("embed:/".length());
				
				assetFileDescriptor = context.getResourceManager().getResourceAssetFileDescriptor(resName);
				
				if (assetFileDescriptor != null) {
					fileDescriptor = assetFileDescriptor.getFileDescriptor();
					this.path = path;
					usingAssetFileDescriptor = true;
					ret = true;
				}
			} else if (MOMLMisc.isPathOfType(UrlScheme.STORAGE, path)) {
				rootPath = context.getResFileManager().convertStoragePathToAbolutePath(
						path);
				if (rootPath != null && rootPath.startsWith("/")) {
					this.path = rootPath;
					ret = true;
				}
			} else {
				this.path = path;
				ret = true;
			}
		}

		return ret;
	}

	public void startPlay() {

        if (hasPlayer() == false) {
            createPlayer();
        }

		// Paused resumes where it left off without re-reading the source; stopped goes through
		// reset, setDataSource and a blocking prepare, and a failure there leaves the status
		// unchanged.
		if (getPlayStatus() == 2) {
			player.start();
			setPlayStatus(1);
		} else if (getPlayStatus() != 1) {
			player.reset();
			try {
				if (usingAssetFileDescriptor) {
					player.setDataSource(fileDescriptor, assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
				} else {
					player.setDataSource(path);
				}
				player.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			player.setLooping(bLoop);
			player.start();
			setPlayStatus(1);
		}
	}

	public void stop() {

		if (hasPlayer() == false)
			return;

		// MediaPlayer.stop is called only while playing, but release happens in every state and
		// clears the player, so the next startPlay builds a new one.
		if (getPlayStatus() == 1) {
			player.stop();
		}

		player.release();
		player = null;

		setPlayStatus(0);
	}

}
