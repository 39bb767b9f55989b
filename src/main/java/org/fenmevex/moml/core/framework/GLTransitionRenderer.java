/*
 * Animates a switch between two views on a GL surface. The constructor snapshots both views into
 * bitmaps, onSurfaceChanged uploads them as two textures and builds the transition object, and
 * onDrawFrame feeds that object a progress value from 0 to 1 on every frame. Progress is held at 0
 * while state is 0, until the first frame has been drawn and TransitionStartRunnable hides the
 * source view and sets state 1. When progress reaches 1, state becomes 2 and
 * TransitionShowRunnable is posted once. That runnable posts TransitionCleanupRunnable, which
 * removes the surface, calls release and notifies the listener.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.view.View;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.fenmevex.moml.framework.gl.MOMLTransitionNative;

public final class GLTransitionRenderer implements GLSurfaceView.Renderer
{
  /**
   * Read in onSurfaceChanged to choose between the native effect and the built-in
   * RotationTransition; it is static, so every renderer shares it.
   */
  private static boolean           useNativeTransition = true;

  private IntBuffer                textures            = null;
  private Bitmap                   fromBitmap          = null;
  private Bitmap                   toBitmap            = null;
  private MOMLTransitionNative     transition          = null;
  private String                   effectName;
  private float                    progress            = 0.0f;

  private long                     durationMillis;
  TransitionCallback         listener            = null;

  Handler                    handler;

  private String                   direction;
  private static int               delayMillis         = 50;
  private int                      frameCount          = 0;

  View                             fromView,
      toView;
  GLSurfaceView              surfaceView;

  public GLTransitionRenderer(String fx, String dir, Handler handler,
      TransitionCallback cb, GLSurfaceView surfaceView, View fromView, View toView)
  {
    effectName = fx;
    direction = dir;
    this.fromView = fromView;
    this.toView = toView;
    this.handler = handler;
    this.surfaceView = surfaceView;

    // Both captures use the source view's width and height, so the target view is snapshotted at
    // that size too.
    int w = fromView.getWidth();
    int h = fromView.getHeight();

    fromBitmap = BitmapUtils.captureViewPowerOfTwo(fromView, w, h);
    toBitmap = BitmapUtils.captureViewPowerOfTwo(toView, w, h);

    listener = cb;
  }

  private void updateProgress()
  {
    // Elapsed time over duration, e.g. 250 ms into a 1000 ms run gives 0.25; anything outside [0,
    // 1] is clamped by the next two lines.
    progress = (System.currentTimeMillis() - startTime) / (float) durationMillis;
    progress = Math.max(progress, 0.0f);
    progress = Math.min(progress, 1.0f);
  }

  /**
   * Called from TransitionCleanupRunnable after the surface is detached; it expects both bitmaps
   * and the transition to exist, as they do once onSurfaceChanged has run.
   */
  final void release()
  {
    fromBitmap.recycle();
    fromBitmap = null;

    toBitmap.recycle();
    toBitmap = null;

    transition.finish();
  }

  long  startTime;
  /**
   * 0 means waiting for the first frame, 1 means animating, and 2 means finished with the show
   * runnable already posted.
   */
  int   state;

  public final void startTransition(int duration)
  {
    state = 0;
    // A duration of 0 falls back to 1000 ms. The start time set below is overwritten on every
    // frame while state is 0, and again by TransitionStartRunnable, so the clock really starts
    // there.
    durationMillis = duration != 0 ? duration : 1000;
    startTime = System.currentTimeMillis() + 100;
  }

  @Override
  public final void onDrawFrame(GL10 gl)
  {
    gl.glClearColor(0, 0, 0, 0);

    frameCount++;

    // Until TransitionStartRunnable sets state 1, the clock is pinned to the current time, so the
    // transition renders at progress 0.
    if (state == 0)
    {
      startTime = System.currentTimeMillis();

      progress = 0;
    }
    else
    {
      updateProgress();
    }

    transition.calculate(progress);
    
    transition.render();

    // Only the first frame posts the start runnable, so the surface already shows the source
    // picture when the real view is hidden.
    if (frameCount == 1)
    {
      handler.postDelayed(new TransitionStartRunnable(this), delayMillis);
      delayMillis = 50;
    }

    // The state check posts the show runnable once, although every later frame still reports
    // progress 1.
    if (progress >= 1.0f)
    {
      if (state != 2)
      {
        state = 2;

        handler.post(new TransitionShowRunnable(this));

      }
    }
  }

  @Override
  public final void onSurfaceChanged(GL10 gl, int width, int height)
  {
    // The setup runs on the first size change only; later calls keep the original textures,
    // transition, width and height.
    if (textures == null)
    {
     
      gl.glEnable(GL10.GL_TEXTURE_2D);

      // texture 0 = from view, texture 1 = to view
      textures = IntBuffer.allocate(2);
      gl.glGenTextures(2, textures);
    
      gl.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(0));

      gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
      gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

      if (fromBitmap != null)
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, fromBitmap, 0);

      gl.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(1));

      gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
      gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

      if (toBitmap != null)
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, toBitmap, 0);

      
      if (useNativeTransition)
      {
        transition=new MOMLTransitionNative();
        
        transition.init(effectName, direction, width, height, textures.get(0), textures.get(1));

      }
      else
      {
        RotationTransition rotation = new RotationTransition();
        transition = rotation;

        rotation.setup(gl, width, height, textures.get(0), textures.get(1));
      }
    }
  }

  @Override
  public final void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    gl.glShadeModel(GL10.GL_SMOOTH);
    gl.glClearColor(0, 0, 0, 0);
    gl.glClearDepthf(1.0f);
    gl.glEnable(GL10.GL_DEPTH_TEST);
    gl.glDepthFunc(GL10.GL_LEQUAL);

    // Back faces are culled, so of RotationTransition's two back-to-back quads only the one turned
    // toward the viewer is drawn.
    gl.glEnable(GL10.GL_CULL_FACE);
    gl.glCullFace(GL10.GL_BACK);

    // Really nice perspective calculations.
    gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
  }
}
