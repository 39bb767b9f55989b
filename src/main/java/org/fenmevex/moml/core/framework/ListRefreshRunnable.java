/*
 * Runnable that refreshes a list control's adapter and then fires its data-source-changed
 * notification, in that order.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList;

public final class ListRefreshRunnable implements Runnable {
    private MOMLUIList list;
    
    public ListRefreshRunnable(MOMLUIList list) {
        this.list = list;
    }

    public final void run() {
        // 리스트 컨트롤 변경시 즉시 refresh를 수행한다.
        this.list.refreshAdapter();
        MOMLUIList.fireDataSourceChanged(this.list);
    }
}
