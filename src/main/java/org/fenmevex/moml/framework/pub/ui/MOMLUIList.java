package org.fenmevex.moml.framework.pub.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.InterceptingListView;
import org.fenmevex.moml.core.framework.LazyListAdapter;
import org.fenmevex.moml.core.framework.ListRefreshRunnable;
import org.fenmevex.moml.core.framework.ListTouchListener;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * LIST: a list view bound to the data source. Each data source row gets one row built from the
 * LIST's child elements, loaded lazily by LazyListAdapter.
 */
public class MOMLUIList extends ControlView {
	public static ObjectApiInfo objApiInfo;

	public LazyListAdapter adapter;
	private InterceptingListView listView;

	public MOMLUIList(MOMLContext momlContext, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(momlContext, parent, element);
		listView = new InterceptingListView(this, getWindowContext());
		listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		listView.setOnTouchListener(new ListTouchListener(this));
		addView(listView);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("LIST", "1.0.0", "1.0.0", "", MOMLUIList.class.getSuperclass());
		}
		return objApiInfo;
	}

	/**
	 * The row layout: a WINDOW holding a CONTAINER whose children are the LIST's child elements,
	 * as wide as the list and as high as its content.
	 */
	public ElementBuildInfo makeListItemData(int row) {
		int width = (int) getMOMLWidth(new CallContext(this));

		ElementBuildInfo container = new ElementBuildInfo();
		container.setChilds(uiElement.getChilds());
		container.setName("CONTAINER");
		container.addAttr("layout", "0,0," + width + ",auto");
		container.setDocumentId(uiElement.getDocumentId());
		container.setSrcFileInfo(uiElement.getFilePath(), uiElement.getLineNumber(), uiElement.getColumnNumber());

		ElementBuildInfo window = new ElementBuildInfo();
		window.addElement(container);
		window.setName("WINDOW");
		window.addAttr("align", "relative:");
		window.addAttr("layout", "0,0," + width + ",auto");
		window.setDocumentId(uiElement.getDocumentId());
		window.setSrcFileInfo(uiElement.getFilePath(), uiElement.getLineNumber(), uiElement.getColumnNumber());
		return window;
	}

	/**
	 * Builds the row window and its container for the given data source row. The container's
	 * children are loaded and laid out by the adapter.
	 */
	public MOMLUIFrameLayout drawListItem(ElementBuildInfo layout, int row) {
		MOMLUIFrameLayout view = layout.createLayout(getMomlContext(), null);
		view.superView = this;
		if (view instanceof MOMLUIWindow) {
			MOMLUIWindow window = (MOMLUIWindow) view;
			window.setLayoutAttrs(layout.getAttributes());
			window.setParentDataSourceInfo(dataSourceId, row);
			window.updateLayoutMOMLAttribute();
			window.setChildElement(layout, dataSourceId, row);
		}
		return view;
	}

	/**
	 * Replaces the adapter with one over the current data source, releasing the rows of the old
	 * one.
	 */
	public void refreshAdapter() {
		if (adapter != null) {
			adapter.releaseItems();
			childViews.clear();
		}
		adapter = new LazyListAdapter(this, listView, dataSourceId);
		listView.setAdapter(adapter);
	}

	public static void fireDataSourceChanged(MOMLUIList list) {
		list.fireEvent("onChange");
	}

	/**
	 * True when an enclosing window scrolls.
	 */
	public static boolean isInsideScrollView(MOMLUIList list) {
		return hasScrollingAncestor(list);
	}

	static boolean hasScrollingAncestor(MOMLUIFrameLayout view) {
		for (MOMLUIFrameLayout p = view.superView; p != null; p = p.superView) {
			if (p instanceof MOMLUIScrollView) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The clickable view of a row under the touch, or null.
	 */
	public View findTouchedView(MotionEvent ev) {
		return findClickableChild(listView, (int) ev.getX(), (int) ev.getY());
	}

	static View findClickableChild(ViewGroup group, int x, int y) {
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (child.getVisibility() != VISIBLE || x < child.getLeft() || x >= child.getRight() || y < child.getTop() || y >= child.getBottom()) {
				continue;
			}
			if (child.isClickable()) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = findClickableChild((ViewGroup) child, x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY());
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The child elements are the row template; they are built per row, not as children of the
	 * list.
	 */
	@Override
	public void setChildElement(ElementBuildInfo element, String parentDataSourceId, int parentDataSourcePos) {
	}

	/**
	 * The rows are rebuilt once the view is attached, since the adapter needs the list view's
	 * handler.
	 */
	@Override
	public void setDataSource(CallContext callContext, String value) {
		super.setDataSource(callContext, value);
		if (value != null) {
			post(new ListRefreshRunnable(this));
		}
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		setDataSource(new CallContext(this), getAttrValue("dataSource"));
	}
}
