/*
 * Tree node at depth 0 that groups navigation entries; groupId names the child followed when the
 * group is activated.
 */
package org.fenmevex.moml.core.framework;

public final class NavigationGroup extends ElementTreeNode
{
  private String groupId;

  NavigationGroup()
  {
    setDepth(0);
  }

  public final void setGroupId(String id)
  {
    groupId = id;
  }

  public final String getGroupId()
  {
    return groupId;
  }

}
