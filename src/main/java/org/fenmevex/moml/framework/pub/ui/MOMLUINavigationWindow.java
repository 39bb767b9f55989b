package org.fenmevex.moml.framework.pub.ui;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.NavigationWindowManager;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * NAVIGATIONCONTAINER element. Its VIEWITEMGROUP and VIEWITEM children form the navigation tree
 * of a NavigationWindowManager instead of becoming views; the manager loads each item's page into
 * a container of its own and switches between them.
 */
public class MOMLUINavigationWindow extends MOMLUIContainer {
	public static ObjectApiInfo objApiInfo;

	private NavigationWindowManager manager;

	public MOMLUINavigationWindow(MOMLContext context, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(context, parent, element);
		manager = new NavigationWindowManager(context, this);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("NAVIGATIONCONTAINER", "1.0.0", "1.0.0", "", MOMLUINavigationWindow.class.getSuperclass());
			objApiInfo.registerMethod("go", "setSelectViewItem", true, 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("back", null, true, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("addNode", null, 3, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("removeNode", null, 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setNodeAttribute", null, 3, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("currentPath", null, "1.0.0", "1.0.0", "");
		}
		return objApiInfo;
	}

	/**
	 * Shows the item or group with that id.
	 */
	public void setSelectViewItem(CallContext callContext, String itemId) {
		manager.navigateTo(callContext, itemId);
	}

	/**
	 * Returns to the item that holds the current one; false when there is none.
	 */
	public boolean back(CallContext callContext) {
		return manager.navigateBack(callContext);
	}

	public void addNode(String toNodeId, String id, String src) {
		manager.addNode(toNodeId, id, src);
	}

	public void removeNode(String id) {
		manager.removeNode(id);
	}

	public void setNodeAttribute(String nodeId, String attrName, String attrValue) {
		manager.setNodeAttribute(nodeId, attrName, attrValue);
	}

	public String getCurrentPath() {
		return manager.getCurrentPath();
	}

	/**
	 * The effect of items without their own transitionInEffect, as "type:dir" or "none".
	 */
	public String getTransitionInEffect() {
		return getAttrValue("transitionInEffect");
	}

	/**
	 * The effect of items without their own transitionOutEffect, as "type:dir" or "none".
	 */
	public String getTransitionOutEffect() {
		return getAttrValue("transitionOutEffect");
	}

	@Override
	protected String getDefaultAttrValue(String attrName) {
		if (attrName.equals("transitionInEffect") || attrName.equals("transitionOutEffect")) {
			return "none";
		}
		return super.getDefaultAttrValue(attrName);
	}

	/**
	 * The children describe the navigation tree; they are not built as views.
	 */
	@Override
	public void setChildElement(ElementBuildInfo element, String parentDataSourceId, int parentDataSourcePos) {
		manager.loadFromElement(element);
	}

	/**
	 * Shows selectedItem (or selectItem, or the first item) once the window is built.
	 */
	@Override
	protected void onInitialUpdate() {
		super.onInitialUpdate();
		manager.initDefault();
	}
}
