/*
 * Final step of a GL transition, posted by TransitionShowRunnable one message after the target
 * view becomes visible. It hides and detaches the GL surface, frees the renderer's bitmaps and
 * transition, notifies the listener and passes both views to TransitionManager.clearView.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.ViewGroup;

final class TransitionCleanupRunnable implements Runnable
{
  private TransitionShowRunnable show;

  TransitionCleanupRunnable(TransitionShowRunnable show)
  {
    this.show = show;
  }

  @Override
  public final void run()
  {
    // Remove the surface view, release the transition and notify the listener

    show.renderer.surfaceView.setVisibility(View.INVISIBLE);

    ((ViewGroup) show.renderer.surfaceView.getParent())
        .removeView(show.renderer.surfaceView);

    show.renderer.release();

    if (show.renderer.listener != null)
    {
      show.renderer.listener.onTransitionEnd();
    }

    TransitionManager.clearView(show.renderer.fromView);
    TransitionManager.clearView(show.renderer.toView);
  }

}
