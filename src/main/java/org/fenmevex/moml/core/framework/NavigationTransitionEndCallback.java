/*
 * Runs when an animated navigation transition ends and undoes its setup: it resumes the surface
 * manager paused by TransitionRunnable, releases unused containers, drops the lock screen shown by
 * runTransition and hides the previous page before firing onFinishTransition.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

final class NavigationTransitionEndCallback implements TransitionCallback
{
  private TransitionRunnable transition;

  NavigationTransitionEndCallback(TransitionRunnable transition)
  {
    this.transition = transition;
  }

  @Override
  public final void onTransitionEnd()
  {
    transition.manager.context.surfaceManager.onResume();

    transition.manager.releaseAllViews();

    transition.manager.context.getApplicationInfo()
        .hideTransparentLockScreen("navigation");

    if (transition.fromItem != null && transition.fromItem.getContainer() != null)
      transition.fromItem.getContainer().setPreVisibility(transition.fromItem.getContainer(),
          View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);

    transition.manager.runEventActions("onFinishTransition");
  }
}
