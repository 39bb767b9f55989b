package org.fenmevex.moml.framework.pub.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.InterceptingList2View;
import org.fenmevex.moml.core.framework.ListAdapterRefresher;
import org.fenmevex.moml.core.framework.ListLayoutData;
import org.fenmevex.moml.core.framework.MOMLList2Adapter;
import org.fenmevex.moml.core.framework.ParentTouchInterceptor;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * LIST2: a list view bound to the data source, with one view type per LISTLAYOUT child. Each row
 * uses the LISTLAYOUT whose condition holds for it (see ListItemData).
 */
public class MOMLUIList2 extends ControlView {
	public static ObjectApiInfo objApiInfo;

	public MOMLList2Adapter adapter;
	public ListView listView;
	private ArrayList listLayouts = new ArrayList();

	public MOMLUIList2(MOMLContext momlContext, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(momlContext, parent, element);
		listView = new InterceptingList2View(this, getWindowContext());
		listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		listView.setOnTouchListener(new ParentTouchInterceptor());
		addView(listView);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("LIST2", "1.0.0", "1.0.0", "", MOMLUIList2.class.getSuperclass());
		}
		return objApiInfo;
	}

	public int getListLayoutCount() {
		return listLayouts.size();
	}

	public ListLayoutData getListLayout(int index) {
		return (ListLayoutData) listLayouts.get(index);
	}

	public static void fireDataSourceChanged(MOMLUIList2 list) {
		list.fireEvent("onChange");
	}

	public static boolean isInsideScrollView(MOMLUIList2 list) {
		return MOMLUIList.hasScrollingAncestor(list);
	}

	/**
	 * The clickable view of a row under the touch, or null.
	 */
	public View findTouchedView(MotionEvent ev) {
		return MOMLUIList.findClickableChild(listView, (int) ev.getX(), (int) ev.getY());
	}

	/**
	 * Each LISTLAYOUT child becomes a row layout whose view type is its position among them.
	 */
	@Override
	public void setChildElement(ElementBuildInfo element, String parentDataSourceId, int parentDataSourcePos) {
		listLayouts.clear();
		for (int i = 0; i < element.getItemSize(); i++) {
			ElementBuildInfo child = (ElementBuildInfo) element.getItem(i);
			if ("LISTLAYOUT".equals(child.getName())) {
				listLayouts.add(new ListLayoutData(child, listLayouts.size()));
			}
		}
	}

	/**
	 * The rows of the old adapter are released at once; the new adapter is set once the view is
	 * attached.
	 */
	@Override
	public void setDataSource(CallContext callContext, String value) {
		super.setDataSource(callContext, value);
		if (value != null) {
			if (adapter != null) {
				adapter.release();
				childViews.clear();
				adapter.notifyDataSetChanged();
			}
			post(new ListAdapterRefresher(this));
		}
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		setDataSource(new CallContext(this), getAttrValue("dataSource"));
	}
}
