/*
 * GL renderer whose only work is to schedule removal of its own surface from a container. Each
 * drawn frame posts a RemoveViewTask to the handler with a 100 ms delay, so every frame drawn
 * before the removal posts another task.
 */
package org.fenmevex.moml.core.framework;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class SurfaceRemovalRenderer implements GLSurfaceView.Renderer {
   private Handler handler;
   private FrameLayout container;
   private GLSurfaceView surface;
   
   
   public SurfaceRemovalRenderer(final Handler handler, final FrameLayout container, final GLSurfaceView surface) {
      this.handler = handler;
      this.container = container;
      this.surface = surface;
   }

   @Override
   public final void onDrawFrame(final GL10 gl) {
      // Only sets the clear color to opaque black; nothing here calls glClear.
      gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      this.handler.postDelayed(new RemoveViewTask().withTarget(this.surface, this.container), 100L);
   }
   
   
   @Override
   public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
      
   }
   
   
   @Override
   public final void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
      
   }
}
