/*
 * Exposes microphone capture to scripts as "audioRecorder". play and setCheckValue both go through
 * ensureRecorder, which lazily creates the AudioCapture and a Handler bound to the calling thread,
 * and then start capture at the configured rate and buffer size; stop discards the recorder so the
 * next start builds a fresh one. setCheckValue saves the CallContext and passes a
 * RecordCompletionCallback, which reads the context and calls stopIfBelowThreshold through the
 * static bridges; a value below the threshold posts an error message on the handler and stops
 * capture.
 */
package org.fenmevex.moml.framework.pub.object;

import org.fenmevex.moml.core.framework.AudioCapture;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.IgnoringRecordCallback;
import org.fenmevex.moml.core.framework.RecordCompletionCallback;
import org.fenmevex.moml.core.framework.AudioFunctionTask;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLAudioRecord
  extends EventDispatcher
{
  public static final String CLASS_NAME = MOMLString.class.getName();
  private AudioCapture recorder = null;
  /**
   * Capture settings: 8000 Hz with a buffer of bufferSize times bufferMultiplier, 256 by default.
   */
  private int sampleRate = 8000;
  private int bufferSize = 256;
  private int bufferMultiplier = 1;
  private android.os.Handler handler;
  private CallContext callContext;
  
  public MOMLAudioRecord(MOMLContext context) {
    super(context);
  }
  
  @Override
  public String getName()
  {
    return "audioRecorder";
  }
  
  /**
   * The Handler is created together with the recorder, so it is bound to the looper of the thread
   * that first starts capture after each stop.
   */
  private void ensureRecorder()
  {
    if (recorder == null) {
      recorder = new AudioCapture();
      handler = new android.os.Handler();
    }
    ((android.app.Activity)getWindowContext()).setVolumeControlStream(3);
  }
  
  public void play() {
    ensureRecorder();
    
    // Starts capture whose callback ignores the data.
    recorder.start(sampleRate, bufferSize * bufferMultiplier, new IgnoringRecordCallback());
  }
  
  public void stop()
  {
    if (recorder != null) {
      recorder.stop();
      // Nulling the recorder makes the next play or setCheckValue create a new recorder and
      // handler.
      recorder = null; }
  }
  
  /**
   * Example: currentValue 3 with stopThreshold 5 posts the message and stops; 5 or more does
   * nothing.
   */
  private void stopIfBelowThreshold(int currentValue, final int stopThreshold, final String errorMessage) {
    if (currentValue < stopThreshold) {
      postErrorMessage(errorMessage);
      stop();
    }
  }
  

  private void postErrorMessage(String errorMessage)
  {
    // Null or empty messages are skipped, so the stop happens silently.
    if ((errorMessage != null) && (!errorMessage.equals(""))) {
      handler.post(new AudioFunctionTask(this).bind(errorMessage));
    }
  }
  



  public void setCheckValue(CallContext callContext, String errorMessage, int bufStep, String bufFailErrorMessage)
  {
    this.callContext = callContext;
    ensureRecorder();
    recorder.start(sampleRate, bufferSize * bufferMultiplier, new RecordCompletionCallback(this, errorMessage, bufStep, bufFailErrorMessage));
  }
  
  public static ObjectApiInfo objApiInfo = null;
  
  public static CallContext getCallContext(MOMLAudioRecord audioRecord) { return audioRecord.callContext; }
  
  public static void stopIfBelowThreshold(MOMLAudioRecord audioRecord, int currentValue, int stopThreshold, String errorMessage) {
    audioRecord.stopIfBelowThreshold(currentValue, stopThreshold, errorMessage);
  }
  
  /**
   * Cached after the first call; scripts see only play and stop.
   */
  public static ObjectApiInfo getObjectApiInfo() {
    if (objApiInfo == null) {
      objApiInfo = ObjectApiInfo.createObjectApiInfo("audioRecorder", 
        "1.0.8.dev", "1.0.8", "", MOMLAudioRecord.class.getSuperclass());
      
      objApiInfo.registerMethod("play", null, 0, "1.0.8.dev", "1.0.8", "");
      objApiInfo.registerMethod("stop", null, 0, "1.0.8.dev", "1.0.8", "");
    }
    return objApiInfo;
  }
}
