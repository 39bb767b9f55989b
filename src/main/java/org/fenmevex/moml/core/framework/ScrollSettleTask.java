package org.fenmevex.moml.core.framework;

import android.view.View;

/**
 * 스크롤 정지 확인 작업 — 대기열이 비어 있고 예약 후 터치나 스크롤이 없었으면
 * 아직 로드되지 않은 아이템 하나를 로드하고 다시 예약한다.
 */
final class ScrollSettleTask implements Runnable {

    private LazyListAdapter adapter;
    private final int expectedTop;
    private final int expectedVersion;

    ScrollSettleTask(LazyListAdapter adapter, int version, int expectedTop) {
        this.adapter = adapter;
        this.expectedVersion = version;
        this.expectedTop = expectedTop;
    }

    public final void run() {
        adapter.settleScheduled = false;

        // Queued loads take priority, and LazyLoadTask will hand back to settle once the queue is
        // empty.
        if (!adapter.isReady() || adapter.pendingPositions.size() > 0) {
            return;
        }

        // Panic guard: still touching or scroll activity occurred
        if (!adapter.touching && expectedVersion == adapter.scrollVersion) {
            if (adapter.listView != null) {
                View child = adapter.listView.getChildAt(0);
                if (child != null) {
                    int childTop = child.getTop();
                    // The first child moved, so scrolling is still going on; check again later
                    // without loading anything.
                    if (expectedTop != childTop) {
                        adapter.scheduleSettle();
                    } else {
                        int pos = adapter.findUnloadedPosition();
                        if (pos >= 0) {
                            // Loads one item per idle check, so the UI thread is never blocked by
                            // loading several items at once.
                            adapter.loadItem(pos);
                            adapter.scheduleSettle();
                        }
                    }
                }
            }
        } else {
            adapter.scheduleSettle();
        }
    }

}
