/*
 * Builds a new adapter for the list, installs it, redraws the visible rows, and only then fires
 * the data-source-changed notification.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList2;

public final class ListAdapterRefresher implements Runnable {

	private MOMLUIList2 list;

	public ListAdapterRefresher(MOMLUIList2 list) {
		this.list = list;
	}

	public final void run() {

		list.adapter = new MOMLList2Adapter(list);
		list.listView.setAdapter(list.adapter);
		list.listView.invalidateViews();
		MOMLUIList2.fireDataSourceChanged(list);
	}
}
