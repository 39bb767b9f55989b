/*
 * Posted after the GL surface draws its first frame: it restarts the clock, hides the real source
 * view and sets state 1 so that onDrawFrame starts advancing progress.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

final class TransitionStartRunnable implements Runnable
{
  private GLTransitionRenderer renderer;

  TransitionStartRunnable(GLTransitionRenderer renderer)
  {
    this.renderer = renderer;
  }

  @Override
  public final void run()
  {
    // Start the transition

    renderer.startTime = System.currentTimeMillis();
    renderer.fromView.setVisibility(View.INVISIBLE);
    renderer.state = 1;
  }
}
