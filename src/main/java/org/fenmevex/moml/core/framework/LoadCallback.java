/*
 * Finishes a page load started by prepareItem: success triggers onNodeChange, and either way the
 * busy count taken there is released.
 */
package org.fenmevex.moml.core.framework;

final class LoadCallback implements ResultCallback
{
  private NavigationWindowManager manager;

  LoadCallback(NavigationWindowManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onDone(boolean ret)
  {
    if (ret)
      manager.onNodeChange();
    manager.context.getBusyCounter().decrement();
  }
}
