/*
 * Runnable that removes a GLSurfaceView from its FrameLayout when run.
 */
package org.fenmevex.moml.core.framework;

import android.opengl.GLSurfaceView;
import android.widget.FrameLayout;

final class RemoveViewTask implements Runnable {
   private GLSurfaceView surface;
   private FrameLayout container;
   
   
   /**
    * Must be called before run; it returns this so the task can be built and posted in one
    * expression.
    */
   public final Runnable withTarget(final GLSurfaceView surface, final FrameLayout container) {
      this.surface = surface;
      this.container = container;
      return this;
   }
   
   
   @Override
   public final void run() {
      this.container.removeView(this.surface);
   }
}
