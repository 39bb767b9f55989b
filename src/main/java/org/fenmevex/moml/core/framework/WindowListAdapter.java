/*
 * Base list adapter whose rows are MOMLUIWindow views. The count adds the window list and the
 * extra-view list, while getItem and getView index only the windows. Item clicks are a no-op here
 * for subclasses to override, as CalendarAdapter does.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWindow;

public class WindowListAdapter extends BaseAdapter
	implements android.widget.AdapterView.OnItemClickListener{
	private ArrayList windows = new ArrayList();
	private ArrayList extraViews = new ArrayList();

	public WindowListAdapter()
	{
		windows = null;
		extraViews = null;
	}
	
	public int getCount() {
		return windows.size() + extraViews.size();
	}

	public Object getItem(int pos) {
		return windows.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * reusableView is ignored and the window itself is returned. Its existing params must be
	 * non-null; their size is copied into AbsListView.LayoutParams, the type list views expect on
	 * their children.
	 */
	public View getView(int pos, View reusableView,	ViewGroup parentView) {
		MOMLUIWindow view = (MOMLUIWindow)windows.get(pos);
		ViewGroup.LayoutParams layparams = view.getLayoutParams();
		view.setLayoutParams(new AbsListView.LayoutParams(layparams.width, layparams.height));
		return view;
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
	}

}
