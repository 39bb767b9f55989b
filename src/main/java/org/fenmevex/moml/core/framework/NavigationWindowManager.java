/*
 * Keeps a window's navigation tree and switches the page it shows. Groups sit at depth 0 and items
 * at NavigationItem.initialLevel; the tree is built from VIEWITEMGROUP and VIEWITEM elements or
 * grown with addNode. navigateTo resolves an id, and activateNode follows each group's remembered
 * selection down to an item. prepareItem then creates and loads that item's container
 * asynchronously, and onNodeChange swaps pendingItem into currentItem and either animates through
 * runTransition or flips visibility. After each switch, releaseAllViews closes containers that are
 * neither current nor an ancestor of the current item.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUINavigationWindow;
import org.fenmevex.moml.framework.util.MOMLMisc;

public final class NavigationWindowManager
{
  MOMLUINavigationWindow window;
  MOMLContext            context;
  private static String  TAG = "MOMLUINavigationWindowManager";
  FrameLayout            frameLayout;

  public NavigationWindowManager(MOMLContext context, MOMLUINavigationWindow window)
  {
    this.context = context;
    this.window = window;
    // The layout fills the window (-1 is MATCH_PARENT) and is the host view that
    // TransitionRunnable passes to TransitionManager.
    frameLayout = new FrameLayout(window.getContext());
    window.addView(frameLayout, -1, -1);
    frameLayout.setVisibility(View.VISIBLE);
    new Handler();
  }

  /**
   * Depth-first preorder search by name below start, where the first match wins; a null id returns
   * rootNode without searching, and no match gives null.
   */
  private ElementTreeNode findNode(ElementTreeNode start, String id)
  {
    if (id == null)
    {
      return this.rootNode;
    }
    else if (start.getName() != null && start.getName().equals(id))
    {
      return start;
    }
    else
    {
      for (int i = 0; i < start.getChildren().size(); ++i)
      {
        ElementTreeNode foundNode = findNode((ElementTreeNode) start.getChildren().get(i), id);
        if (foundNode != null)
          return foundNode;
      }
      return null;
    }
  }

  /**
   * Returns the nearest strict ancestor at depth 0. Every node under rootNode has one, because
   * rootNode is itself a depth-0 group, while rootNode itself and null give null.
   */
  private static NavigationGroup findGroupAncestor(ElementTreeNode startNode)
  {
    ElementTreeNode node = startNode;

    while (node != null && node.getParent() != null)
    {
      if (node.getParent().getDepth() == 0)
        return (NavigationGroup) node.getParent();
      node = node.getParent();
    }

    return null;
  }

  private void buildTree(ElementTreeNode current, ElementBuildInfo item)
  {
    // If createNode returns null for an unknown element name, the children get a null parent,
    // which createNode ignores, so the whole subtree is dropped.
    ElementTreeNode node = createNode(current, item);
    if (item.getItemSize() <= 0)
      return;
    for (int i = 0; i < item.getItemSize(); ++i)
    {
      buildTree(node, (ElementBuildInfo) item.getItem(i));
    }
  }

  private void prepareItem(NavigationItem item)
  {
    // Requesting the item that is already loading or already shown does nothing.
    if (pendingItem == item)
      return;
    if (item == currentItem)
      return;
    pendingItem = item;

    // pre-load the next node if it hasn't been loaded yet
    if (pendingItem.getContainer() == null)
    {
      // The synthetic CONTAINER element takes the item's sound and show/hide handlers, the item's
      // id and the window's size, and is marked as a navigation container.
      ElementBuildInfo container = new ElementBuildInfo();
      container.setName("CONTAINER");
      container.getAttributes().put("backgroundSound",
          (String) this.pendingItem.getElement().getAttributes().get("backgroundSound"));
      container.getAttributes().put("onShow",
          (String) this.pendingItem.getElement().getAttributes().get("onShow"));
      container.getAttributes().put("onHide",
          (String) this.pendingItem.getElement().getAttributes().get("onHide"));
      container.getAttributes().put("id", pendingItem.getName());
      String layout = getLayoutSize();
      container.getAttributes().put("layout", layout);
      container.addAttr("align", "relative");
      container.addAttr("resize", "0,0,100,100");
      container.addAttr("isNavigationContainer", "true");

      this.navigationContainer = (MOMLUIContainer) window.createUI(window, container);

      navigationContainer.setLayoutAttrs(container.getAttributes());

      navigationContainer.updateLayoutMOMLAttribute();

      navigationContainer.setChildElement(container, null, -1);

      navigationContainer.setVisibility(View.INVISIBLE);
      pendingItem.setContainer(navigationContainer);

      navigationContainer.loadLayout();

      ExpressionEvaluator eval = new ExpressionEvaluator(this.context, new CallContext(
          navigationContainer), navigationContainer.id);

      String url = pendingItem.getPath();

      // A path such as "page.moml" becomes "url:page.moml"; a path that already has the prefix is
      // left unchanged.
      if (!url.startsWith("url:"))
      {
        url = "url:" + url;
      }

      // Balanced by the decrement in LoadCallback, whether or not the load succeeds.
      context.getBusyCounter().increment();

      eval.processAttrWithCallback(window.uiElement.getRelativePath(), url, new LoadCallback(this));

      eval.updateLayout();

    }
    else
    {
      onNodeChange();
    }
  }

  private void runTransition(NavigationItem prev, NavigationItem next, boolean isBack)
  {
    // Forward moves use the next item's transitionInEffect and back moves use the previous item's
    // transitionOutEffect, each falling back to the window default. That default must exist when
    // the attribute is absent, because type is dereferenced below.
    String type = null;

    String dir = null;
    if (!isBack)
    {
      if (next != null && next.getElement() != null)
        type = (String) next.getElement().getAttributes().get("transitionInEffect");
      if (type == null)
      {
        type = window.getTransitionInEffect();
      }
      dir = "forward";
    }
    else
    {
      if (prev != null && prev.getElement() != null)
        type = (String) prev.getElement().getAttributes().get("transitionOutEffect");
      if (type == null)
      {
        type = window.getTransitionOutEffect();
      }
      dir = "back";
    }

    // An effect written "a:b" is split into type "a" and direction "b", and that direction
    // replaces "forward" or "back".
    int colon = type.indexOf(':');
    if (colon >= 0)
    {
      dir = type.substring(colon + 1);
      type = type.substring(0, colon);
    }

    // "none" swaps visibility and runs onFinishTransition at once, with no lock screen.
    if (type.equals("none"))
    {
      NavigationItem initializeItem = next;
      NavigationItem finalizeItem = prev;

      // Both containers must exist here; onNodeChange calls this only when both are attached.
      initializeItem.container.setVisibility(View.VISIBLE);
      finalizeItem.container.setVisibility(View.INVISIBLE);

      finalizeItem.getContainer().setPreVisibility(finalizeItem.getContainer(), View.INVISIBLE,
          View.INVISIBLE, View.INVISIBLE);

      releaseAllViews();

      runEventActions("onFinishTransition");
    }
    else
    {
      // The lock screen is dropped by TransitionRunnable when it cannot animate, otherwise by
      // NavigationTransitionEndCallback. The animation waits until the busy counter is idle, so pending loads
      // finish first.
      window.getMomlContext().getApplicationInfo().showTransparentLockScreen("navigation");
      context.getBusyCounter().enqueue(new TransitionRunnable(this).configure(type, dir, prev, next));

    }
  }

  /**
   * True when parent is a strict ancestor of target; a node is not its own descendant, and a null
   * target gives false.
   */
  private static boolean isDescendantOf(ElementTreeNode target, ElementTreeNode parent)
  {
    ElementTreeNode node = target;
    while (node != null && node.getParent() != null)
    {
      if (node.getParent() == parent)
        return true;
      node = node.getParent();
    }
    return false;
  }

  /**
   * Looks up the id in three places in turn: fromNode's subtree, then fromNode's ancestors below
   * rootNode, then the whole tree. For example, from item "b" under group "g", the id "g" misses
   * b's subtree and matches during the ancestor walk.
   */
  private ElementTreeNode resolveNode(ElementTreeNode fromNode, String id)
  {
    ElementTreeNode foundNode = null;

    if (fromNode != null)
    {
      ElementTreeNode childNode = findNode(fromNode, id);
      if (childNode == null)
      {
        // look among the ancestors below the root
        foundNode = fromNode.getParent();
        while (foundNode != rootNode)
        {
          if (MOMLMisc.equalsNullSafe(foundNode.getName(), id))
          {
            return foundNode != null ? foundNode : findNode(rootNode, id);
          }
          foundNode = foundNode.getParent();
        }
      }
      // A miss in both the subtree and the ancestor walk leaves null here, and so does a null
      // fromNode, so both fall through to the whole-tree search.
      foundNode = childNode;
    }

    foundNode = foundNode != null ? foundNode : findNode(rootNode, id);
    return foundNode;
  }

  private static ElementTreeNode createNode(ElementTreeNode parent, ElementBuildInfo item)
  {
    ElementTreeNode node = null;
    if (parent != null)
    {
      String src = item.getAttrValue("src");
      String id = item.getAttrValue("id");

      // Only VIEWITEMGROUP and VIEWITEM produce nodes, and a VIEWITEM's src becomes its path; any
      // other name returns null.
      if (item.getName().equals("VIEWITEMGROUP"))
      {
        node = new NavigationGroup();
        node.setName(id);
        node.setDepth(0);
        node.setParent(parent);
        node.setElement(item);
        parent.addChild(node);
      }
      else if (item.getName().equals("VIEWITEM"))
      {
        node = new NavigationItem();
        node.setName(id);
        node.setDepth(NavigationItem.initialLevel);
        ((NavigationItem) node).setPath(src);
        node.setParent(parent);
        node.setElement(item);
        parent.addChild(node);
      }
      // The first child element processed under a group becomes the group's default selection;
      // later children leave groupId unchanged.
      if (parent.getDepth() == 0)
      {
        NavigationGroup group = (NavigationGroup) parent;
        if (group != null && group.getGroupId() == null)
          group.setGroupId(id);
      }

    }
    return node;
  }

  /**
   * Returns the nearest strict ancestor at item depth, or null when only groups lie above the
   * node; navigateBack relies on that null.
   */
  private static NavigationItem findItemAncestor(ElementTreeNode startNode)
  {
    ElementTreeNode node = startNode;

    while (node != null && node.getParent() != null)
    {
      if (node.getParent().getDepth() == NavigationItem.initialLevel)
        return (NavigationItem) node.getParent();
      node = node.getParent();
    }

    return null;
  }

  /**
   * Records the target as its group's selection, then descends: a group activates its own
   * remembered child and an item is prepared. For example, navigating to group "g" whose groupId
   * is "a" sets the root's groupId to "g", then recurses into "a", sets g's groupId to "a" and
   * prepares item "a".
   */
  private void activateNode(String nodeIdShowing)
  {
    ElementTreeNode indicateNode = resolveNode(currentItem, nodeIdShowing);
    NavigationGroup ng = findGroupAncestor(indicateNode);
    ng.setGroupId(indicateNode.getName());
    if (indicateNode.getDepth() == 0)
    {
      NavigationGroup group = (NavigationGroup) indicateNode;
      // An empty group has a null groupId, so findNode returns rootNode, which the check below
      // excludes, and the recursion stops.
      ElementTreeNode child = this.findNode(group, group.getGroupId());
      if (child != null && child != rootNode)
        this.activateNode(child.getName());
    }
    else
      prepareItem((NavigationItem) indicateNode);
  }

  /**
   * Runs once the pending item's container exists. Only the animated branch defers
   * onFinishTransition, to NavigationTransitionEndCallback. The other branches fire it here.
   */
  final void onNodeChange()
  {
    if (currentItem != pendingItem)
    {
      runEventActions("onStartTransition");

      NavigationItem prev = currentItem;
      currentItem = pendingItem;

      if (currentItem != null)
        currentItem.getContainer().setPreVisibility(currentItem.getContainer(), View.VISIBLE,
            View.VISIBLE, View.VISIBLE);

      // On the first page, or when the previous container is no longer attached, the new page is
      // shown directly with no animation.
      if (prev == null || prev.getContainer().getParent() == null)
      {
        currentItem.getContainer().setVisibility(View.VISIBLE);
        releaseAllViews();

        runEventActions("onFinishTransition");

      }
      else if (currentItem != null && currentItem.getContainer().getParent() != null)
      {
        // A hidden window gets an instant swap; only a visible one records a history entry and
        // animates. The move counts as back when the previous item lies under the new one, i.e.
        // when moving up to an ancestor.
        if (MOMLMisc.isViewVisible(window))
        {
          context.getActionHistoryManager().pushEntry("NAVIGATION_SELECT", (Object) window.getFullId());
          runTransition(prev, currentItem, isDescendantOf(prev, currentItem));
        }
        else
        {
          currentItem.getContainer().setVisibility(View.VISIBLE);
          prev.getContainer().setVisibility(View.INVISIBLE);
          releaseAllViews();

          runEventActions("onFinishTransition");
        }
      }
      else
      {
        // The new container is detached, so only the old page is hidden.
        prev.getContainer().setVisibility(View.INVISIBLE);

        releaseAllViews();

        runEventActions("onFinishTransition");
      }

    }
  }

  final void runEventActions(String eventName)
  {
    // The window-level handler runs before the current item's own handler. Both receive the
    // current item's name, or an empty string when no item is current.
    String ns = window.getAttrValue(eventName);
    String os = null;

    String nodeId = null;

    if (this.currentItem != null)
    {
      os = this.currentItem.getElement().getAttrValue(eventName);

      nodeId = this.currentItem.getName();

    }

    if (nodeId == null)
      nodeId = "";

    if (MOMLMisc.isNotEmpty(ns))
      window.runAction(ns, nodeId);
    if (MOMLMisc.isNotEmpty(os))
      window.runAction(os, nodeId);
  }

  private void releaseUnusedViews(ElementTreeNode node)
  {
    // Does nothing unless FeatureFlags.transitionsEnabled is set. Otherwise it walks the whole
    // tree and closes, removes and forgets the container of every item that is neither current nor
    // an ancestor of the current item, so ancestors stay loaded.
    if (FeatureFlags.transitionsEnabled)
    {
      if (node != null)
      {
        if (node.getDepth() == NavigationItem.initialLevel)
        {
          NavigationItem item = (NavigationItem) node;
          if (item.container != null && item != currentItem
              && !NavigationWindowManager.isDescendantOf(currentItem, item))
          {
            // release view
            item.container.momlClose();
            window.removeView(item.container);
            item.container = null;
          }
        }

        for (int i = 0; i < node.getChildren().size(); i++)
          releaseUnusedViews((ElementTreeNode) node.getChildren().get(i));
      }
    }
  }

  final void releaseAllViews()
  {
    releaseUnusedViews(rootNode);
  }

  private String getLayoutSize()
  {
    // Builds "0,0,W,H" from layoutValues, using entries 2 and 3 for a relative layout and entries
    // 0 and 1 otherwise; e.g. values {10, 20, 300, 400} give "0,0,300,400" when the layout is
    // relative.
    if (window.getRealLayoutType().equals(LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()]))
      return String.format("0,0,%s,%s", window.layoutValues[2],
          window.layoutValues[3]);
    return String.format("0,0,%s,%s", window.layoutValues[0],
        window.layoutValues[1]);
  }

  /**
   * Nameless depth-0 group above every built node; navigateTo stores the last navigated path in
   * its groupId.
   */
  private ElementTreeNode rootNode       = new NavigationGroup();

  private String          currentPath;

  /**
   * pendingItem is the item being loaded or switched to and currentItem is the one displayed; they
   * match once onNodeChange has run.
   */
  private NavigationItem  pendingItem, currentItem;

  private MOMLUIContainer navigationContainer;

  public final String getCurrentPath()
  {
    return currentPath;
  }

  /**
   * Resolves the id the same way navigation does; rootNode has no parent and so is never removed.
   */
  public final void removeNode(String nid)
  {
    ElementTreeNode node = resolveNode(currentItem, nid);
    if (node != null && node.getParent() != null)
    {
      node.getParent().removeChild(node);
    }
  }

  public final void addNode(String toNodeId, String id, String src)
  {
    // The target is searched in the whole tree, not relative to the current item. A null src
    // creates a group and any other value creates an item, and the element carries only a tag
    // name, so the new node has no effect or handler attributes.
    ElementTreeNode toNode = findNode(rootNode, toNodeId);
    if (toNode != null)
    {
      ElementTreeNode node = null;
      if (src == null)
      {
        node = new NavigationGroup();
        node.setName(id);
        node.setDepth(0);
        node.setParent(toNode);
        ElementBuildInfo item = new ElementBuildInfo();
        item.setName("VIEWITEMGROUP");
        node.setElement(item);
        toNode.addChild(node);
      }
      else
      {
        node = new NavigationItem();
        node.setName(id);
        node.setDepth(NavigationItem.initialLevel);
        ((NavigationItem) node).setPath(src);
        node.setParent(toNode);
        ElementBuildInfo item = new ElementBuildInfo();
        item.setName("VIEWITEM");
        node.setElement(item);
        toNode.addChild(node);
      }
      if (toNode.getDepth() == 0)
      {
        NavigationGroup group = (NavigationGroup) toNode;
        if (group != null && group.getGroupId() == null)
          group.setGroupId(id);
      }
    }
  }

  public final void loadFromElement(ElementBuildInfo element)
  {
    // A tree that already has nodes is not rebuilt; only the pending container's layout size is
    // refreshed.
    if (rootNode.getChildren().size() > 0)
    {
      if (pendingItem != null)
      {
        MOMLUIContainer container = pendingItem.getContainer();
        if (container != null)
        {
          container.setLayoutValue(getLayoutSize());
        }
      }
    }
    else
    {
      String selectedItem = element.getAttrValue("selectedItem");
      if (!MOMLMisc.isNotEmpty(selectedItem))
        selectedItem = element.getAttrValue("selectItem");

      for (int i = 0; i < element.getItemSize(); i++)
      {
        ElementBuildInfo item = (ElementBuildInfo) element.getItem(i);
        buildTree(rootNode, item);
      }
    }
  }

  public final void navigateTo(CallContext callCtx, String path)
  {
    if (path != null)
    {
      // The path is evaluated as an expression first; a result that resolves to no node is ignored
      // and leaves currentPath unchanged.
      String newPath = new ExpressionEvaluator(this.context, callCtx).evaluateAttr(path);
      if (resolveNode(currentItem, newPath) != null)
      {
        currentPath = newPath;
        ((NavigationGroup) rootNode).setGroupId(currentPath);
        activateNode(currentPath);
      }
    }
  }

  public final boolean navigateBack(CallContext callCtx)
  {
    // Goes to the nearest enclosing item; false means there is none and nothing was changed.
    ElementTreeNode parentNode = findItemAncestor(currentItem);
    if (parentNode != null)
    {
      navigateTo(callCtx, parentNode.getName());
      return true;
    }
    else
      return false;
  }

  public final void initDefault()
  {
    // Tries selectedItem, then selectItem, then the first top-level node's name; an empty tree
    // with neither attribute navigates nowhere.
    String ns = window.getAttrValue("selectedItem");
    if (!MOMLMisc.isNotEmpty(ns))
      ns = window.getAttrValue("selectItem");
    if (!MOMLMisc.isNotEmpty(ns))
    {
      if (rootNode.getChildren().size() > 0)
        ns = ((ElementTreeNode) rootNode.getChildren().get(0)).getName();
    }
    if (MOMLMisc.isNotEmpty(ns))
      navigateTo(new CallContext(window), ns);
  }

  public final void setNodeAttribute(String nodeName, String attrName, String attrValue)
  {
    ElementTreeNode r = resolveNode(currentItem, nodeName);
    if (r != null)
    {
      // The change takes effect wherever the element is read later; e.g. setting
      // transitionInEffect on an item changes the effect used the next time that item is entered
      // going forward.
      r.getElement().addAttr(attrName, attrValue);
    }
  }

}
