package org.fenmevex.moml.core.framework;

import android.view.View;

/**
 * Makes toView visible, then posts cleanup as a separate message so the surface is removed only
 * after that.
 */
final class TransitionShowRunnable implements Runnable
{
  GLTransitionRenderer renderer;

  TransitionShowRunnable(GLTransitionRenderer renderer)
  {
    this.renderer = renderer;
  }

  @Override
  public final void run()
  {
    // Show toView, then clean up on the next message

    renderer.toView.setVisibility(View.VISIBLE);

    renderer.handler.post(new TransitionCleanupRunnable(this));
  }

}
