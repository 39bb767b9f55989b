/*
 * Deferred start of an animated navigation switch. runTransition queues it on the busy counter
 * after calling configure, which returns the same object. When both containers exist and the
 * source is still attached, it pauses the surface manager and passes both containers, the effect
 * and the direction to TransitionManager. Otherwise no animation runs and it only drops the lock
 * screen that runTransition showed.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

final class TransitionRunnable implements Runnable
{
  private NavigationItem    toItem;
  NavigationWindowManager   manager;
  private String            effect;
  private String            direction;
  public NavigationItem     fromItem;

  TransitionRunnable(NavigationWindowManager manager)
  {
    this.manager = manager;
  }

  public final Runnable configure(String fx, String dir, NavigationItem prev, NavigationItem cur)
  {
    effect = fx;
    direction = dir;
    fromItem = prev;
    toItem = cur;
    return this;
  }

  @Override
  public final void run()
  {
    MOMLUIFrameLayout fromView = fromItem != null ? fromItem.container : null;
    MOMLUIContainer toView = toItem != null ? toItem.container : null;

    if (fromView != null && toView != null && fromView.getParent() != null)
    {
      TransitionCallback callback = new NavigationTransitionEndCallback(this);

      // Paused for the animation; NavigationTransitionEndCallback resumes it.
      manager.context.surfaceManager.onPause();

      TransitionManager.startTransition(effect, direction, manager.frameLayout, fromView, toView,
          callback);
    }
    else
    {
      manager.window.getMomlContext().getApplicationInfo()
          .hideTransparentLockScreen("navigation");
    }
  }

}
