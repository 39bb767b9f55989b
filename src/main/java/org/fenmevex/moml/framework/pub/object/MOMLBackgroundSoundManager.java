/*
 * Plays the application's background sound on a looping MediaPlayer that this class extends. The
 * constructor reads the sound path from the app info and, if one is set, registers itself as every
 * listener and starts playback. play either resumes after pause or loads an embedded asset and
 * prepares it synchronously; playState tracks pause, play and init so play, pause and stop know
 * what to do. destroyObject releases the player, after which it must not be used.
 */
package org.fenmevex.moml.framework.pub.object;

import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

import org.fenmevex.moml.core.framework.MediaPlayerState;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class MOMLBackgroundSoundManager
  extends android.media.MediaPlayer
  implements android.media.MediaPlayer.OnBufferingUpdateListener, android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnPreparedListener, android.media.MediaPlayer.OnSeekCompleteListener
{
  public static final String OBJ_NAME = "backgroundSound";
  private String sourcePath = null;
  private AssetFileDescriptor assetFileDescriptor = null;
  private FileDescriptor fileDescriptor = null;
  private MediaPlayerState playState;
  private MOMLContext momlContext = null;
  

  public MOMLBackgroundSoundManager(MOMLContext context)
  {
    super();
    momlContext = context;
    
    String startSoundPath = context.getApplicationInfo().getBackgroundSound();
    if ((startSoundPath != null) && (!startSoundPath.equals(""))) {
      registerListeners();
      play(startSoundPath);
    }
  }
  
  private void registerListeners() {
    super.setOnCompletionListener(this);
    super.setOnPreparedListener(this);
    super.setOnErrorListener(this);
    super.setOnBufferingUpdateListener(this);
    super.setOnSeekCompleteListener(this);
  }
  
  /**
   * Only paths starting with "embed:/" can be loaded; the prefix is stripped and the rest looked
   * up as an asset. Any other path records sourcePath but returns false, so play does nothing.
   */
  private boolean loadSource(String path) {
    boolean result = false;
    if (path != null) {
      sourcePath = path;
      if (sourcePath.indexOf("embed:/") == 0) {
        String relativePath = sourcePath.substring("embed:/".length());
        assetFileDescriptor = momlContext.getResourceManager().getResourceAssetFileDescriptor(relativePath);
        if (assetFileDescriptor != null) {
          fileDescriptor = assetFileDescriptor.getFileDescriptor();
          result = true;
        } else {
          result = false;
        }
      }
    }
    return result;
  }
  
  public void destroyObject() {
    super.stop();
    super.release();
  }
  
  @Override
  public void onBufferingUpdate(android.media.MediaPlayer mediaPlayer, int percent) {}
  
  @Override
  public void onCompletion(android.media.MediaPlayer mediaPlayer) {}
  
  @Override
  public boolean onError(android.media.MediaPlayer mediaPlayer, int what, int extra)
  {
    boolean result = false;
    
    return result;
  }
  

  @Override
  public void onPrepared(android.media.MediaPlayer mediaPlayer) {}
  
  @Override
  public void onSeekComplete(android.media.MediaPlayer mediaPlayer) {}
  
  @Override
  public void pause()
  {
    // Acts only while audio plays, so playState becomes MP_PAUSE only from a real playback.
    if (isPlaying()) {
      super.pause();
      playState = MediaPlayerState.MP_PAUSE;
    }
  }
  
  /**
   * While paused the path argument is ignored and the previous source resumes; otherwise the
   * player is reset, fed the asset's offset and length, prepared synchronously and looped.
   */
  public void play(String path) {
    if (playState == MediaPlayerState.MP_PAUSE) {
      super.start();
      playState = MediaPlayerState.MP_PLAY;
    } else {
      boolean loadResult = loadSource(path);
      if ((sourcePath != null) && (loadResult)) {
        super.reset();
        try {
          super.setDataSource(fileDescriptor, assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
          super.prepare();
        }
        catch (IllegalStateException e) {
          e.printStackTrace();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
        // Start is reached even when preparation threw, since those exceptions are only printed.
        super.setLooping(true);
        super.start();
        playState = MediaPlayerState.MP_PLAY;
      }
    }
  }
  
  @Override
  public void stop() {
    // Stopping is skipped when not playing, so a paused player stays in MP_PAUSE.
    if (isPlaying()) {
      super.stop();
      playState = MediaPlayerState.MP_INIT;
    }
  }
}
