/*
 * Navigation entry holding a page path and, once prepareItem has loaded it, the container that
 * displays it; releaseUnusedViews closes that container and sets the field back to null.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public final class NavigationItem extends ElementTreeNode
{
  private String          path;
  MOMLUIContainer container;

  NavigationItem()
  {
    setDepth(initialLevel);
  }

  public final void setContainer(MOMLUIContainer momlUIContainer)
  {
    container = momlUIContainer;
  }

  public final void setPath(String src)
  {
    path = src;
  }

  public final String getPath()
  {
    return path;
  }

  public final MOMLUIContainer getContainer()
  {
    return container;
  }
}
