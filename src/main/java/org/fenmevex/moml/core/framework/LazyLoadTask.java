/*
 * Loads one queued position per run: it trims the queue, takes the entry chosen by
 * pickNextPending, times the load, then reposts through scheduleLoad until the queue is empty.
 */
package org.fenmevex.moml.core.framework;

/**
 * 전경 로드 작업 — 대기 항목을 하나씩 로드한다.
 * 대기열이 빌 때까지 재예약.
 */
final class LazyLoadTask implements Runnable {

    private LazyListAdapter adapter;

    LazyLoadTask(LazyListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void run() {
        if (adapter.isReady() && adapter.items.size() > 0) {
            adapter.trimPending();

            int pickIndex = adapter.pickNextPending();
            if (pickIndex >= 0 && pickIndex < adapter.pendingPositions.size()) {
                int targetPos = ((Integer) adapter.pendingPositions.get(pickIndex)).intValue();
                adapter.pendingPositions.remove(pickIndex);

                long loadStart = System.currentTimeMillis();
                adapter.loadItem(targetPos);
                adapter.lastLoadDuration = System.currentTimeMillis() - loadStart;
            }

            // The flag must be cleared before scheduleLoad, which posts nothing while it is set.
            adapter.loadScheduled = false;
            adapter.scheduleLoad();
        } else {
            adapter.loadScheduled = false;
        }
    }

}
