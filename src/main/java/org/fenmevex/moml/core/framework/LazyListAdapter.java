/*
 * Feeds a ListView with rows built from a data source, drawing them lazily: once loading has
 * become slow, getView hands back a transparent placeholder sized to the last loaded row height
 * and queues the position. LazyLoadTask, posted on the list view's Handler, takes one queued
 * position per run, loads it through loadItem and reposts itself until the queue is empty.
 * scheduleSettle then posts a ScrollSettleTask that, after 300 ms without touches or movement,
 * loads nearby unloaded rows one at a time. The tasks share state through the package-private
 * fields, and releaseItems stops both chains by making isReady false.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUIList;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWindow;

/**
 * ListView와 함께 사용되는 lazy-loading adapter.
 *
 * 빠른 로딩 상태가 아니면 getView()에서 placeholder를 먼저 돌려주고 해당 위치를
 * 대기열에 넣는다. 대기열의 아이템은 Handler로 하나씩 로드하고, 대기열이 비면
 * 스크롤이 멈췄는지 300ms 뒤에 확인하여 화면 주변의 아직 로드되지 않은 아이템을 로드한다.
 */
public final class LazyListAdapter extends BaseAdapter
        implements AdapterView.OnItemClickListener,
                   AdapterView.OnItemLongClickListener {

    /**
     * One ListItemSlot per data source node, in list position order; built by initItems and
     * emptied by releaseItems.
     */
    ArrayList items;

    private MOMLUIList  list;
    private MOMLContext momlContext;
    private Handler handler;
    ListView listView;
    private String dataSourceId;

    /**
     * Height of the most recently attached row; getView uses it as the placeholder height, so it
     * is 0 until a row has loaded.
     */
    private int itemHeight;

    /**
     * Null when there is no data source id or it has no nodes; items is then empty, so loadItem
     * never indexes it.
     */
    private float[] itemHeights = null;

    /**
     * Milliseconds spent in first-time attach work across all loads; nothing lowers it, so once it
     * reaches 200, isFastLoad stays false.
     */
    private long totalLoadTime = 0L;

    // --- Foreground Load Worker ---
    boolean loadScheduled  = false;
    /**
     * Positions waiting for LazyLoadTask, oldest first; duplicates are allowed, and trimPending
     * drops the oldest entries when there are too many.
     */
    ArrayList pendingPositions = new ArrayList();
    long lastLoadDuration  = 0L;
    // --- Scroll Settle ---
    boolean settleScheduled = false;
    // --- Touch State (panic guard for settle) ---
    boolean touching        = false;

    // --- Scroll session version (bumped on any touch event) ---
    int scrollVersion = 0;

    /**
     * setDataSourceId must run before initItems, which sizes the slot list from the stored id;
     * every task this adapter posts runs through the ListView's Handler.
     */
    public LazyListAdapter(MOMLUIList list, ListView listView, String dataSourceId) {
        this.list = list;
        this.momlContext = list.getMomlContext();
        this.handler = listView.getHandler();
        this.listView = listView;

        setDataSourceId(dataSourceId);
        initItems();
    }

    /**
     * Builds and attaches the row at index, or refreshes a marked row that is already attached;
     * the index must be non-negative, and a released adapter, an index past the slots or a slot
     * without a view make it return early.
     */
    void loadItem(int index) {
        if (!isReady()) {
            return;
        }
        if (index >= items.size()) {
            return;
        }

        ListItemSlot itemData = (ListItemSlot) items.get(index);
        if (itemData == null) {
            return;
        }

        View view = (View) itemData.getHolder().getView();
        if (view == null) {
            return;
        }

        long startTime = System.currentTimeMillis();

        // setLoadedLayout switches the slot to its loaded holder, so the view is read again below
        // instead of keeping the placeholder.
        if (!itemData.isLoaded()) {
            ElementBuildInfo layout = list.makeListItemData(index);
            MOMLUIFrameLayout windowTop = list.drawListItem(layout, index);

            MOMLUIFrameLayout loadedLayout = windowTop;
            ((ListItemSlot) items.get(index)).setLoadedLayout(loadedLayout);

            if (loadedLayout.childViews != null && loadedLayout.childViews.size() > 0) {
                list.childViews.add((MOMLUIFrameLayout) loadedLayout.childViews.get(0));
            }

            view = (View) itemData.getHolder().getView();
        }

        // 로드된 레이아웃의 크기 반영
        if (itemData.isLoaded()) {
            MOMLUIFrameLayout loadedView = (MOMLUIFrameLayout) view;

            if (loadedView.childViews.size() == 0) {
                return;
            }

            MOMLUIContainer container = (MOMLUIContainer) loadedView.childViews.get(0);

            MOMLUIFrameLayout parentListView = list;

            // A container not yet parented to the list gets the full load, layout and initial
            // update exactly once; later calls with the same container take the marked-refresh
            // branch.
            if (container.superView != parentListView) {
                XpathManager xml = new XpathManager();
                xml.xpathSaveDataSource(momlContext.getId(), dataSourceId, index);

                if (container instanceof MOMLUIContainer) {
                    container.superView = parentListView;

                    ((MOMLUIContainer) container).loadContainers((MOMLUIContainer) container);

                    LayoutEngine engine = new LayoutEngine(momlContext);
                    engine.layout((MOMLUIContainer) container);
                    engine.updateAll(container);

                    loadedView.initialUpdate();

                    container.setPreVisibility(container, container.getVisibility(),
                            container.getVisibility(), container.getVisibility());
                }

                CallContext ctx = new CallContext(container);
                // Pixel size is the MOML size scaled by the list's ratios, e.g. a 160x40 container
                // with ratios 2.0 and 1.5 becomes 320x60.
                float contentWidth = container.getMOMLWidth(ctx) * parentListView.getParentWidthRatio();
                float height = container.getMOMLHeight(ctx) * parentListView.getParentHeightRatio();

                loadedView.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                        (int) contentWidth, (int) height));

                // The height is stored for this position and kept as the placeholder height for
                // rows still waiting in getView.
                itemHeights[index] = height;
                itemHeight = (int) height;
                // 누적 로딩 시간이 200ms 이상이면 페이드인 애니메이션을 적용한다.
                if (!isFastLoad()) {
                    Animation anim = new AlphaAnimation(0.5f, 1.0f);
                    anim.setDuration(300L);
                    loadedView.startAnimation(anim);
                }

                // 누적 로딩 시간을 기록하고 목록을 갱신
                totalLoadTime += (System.currentTimeMillis() - startTime);
                notifyDataSetChanged();
            } else if (itemData.isMarked()) {
                // The mark is cleared first, so each mark causes one refresh: the row index is
                // recorded again and the pre-visibility is reset with zeros.
                itemData.setMarked(false);

                XpathManager xml = new XpathManager();
                xml.xpathSaveDataSource(container.getMomlContext().getId(), dataSourceId, index);

                container.setPreVisibility(container, 0, 0, 0);
            }
        }
    }


    /**
     * itemHeights is sized from the node count at this moment; a null id or zero nodes leaves it
     * null.
     */
    private void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;

        // itemHeights 초기화: 데이터 소스 크기에 맞게 배열 생성
        itemHeights = null;
        int dataSize = DataSourceManager.getDataSourceNodeSize(
                momlContext.getId(), dataSourceId);
        if (dataSourceId != null && dataSize > 0) {
            itemHeights = new float[dataSize];
        }
    }


    /**
     * Walks up the superView links; the view is detached if it or any ancestor has no uiElement,
     * and attached if the top is reached with all of them set.
     */
    private static boolean isDetached(MOMLUIFrameLayout view) {
        MOMLUIFrameLayout current = view;
        while (current != null) {
            if (current.uiElement == null) {
                return true;
            }
            current = current.superView;
        }
        return false;
    }

    private void queueLoad(int index) {
        pendingPositions.add(Integer.valueOf(index));
        scheduleLoad();
    }

    private void initItems() {
        items = new ArrayList();
        if (dataSourceId != null) {
            int dataSize = DataSourceManager.getDataSourceNodeSize(
                    momlContext.getId(), dataSourceId);
            for (int index = 0; index < dataSize; index++) {
                ListItemSlot itemData = new ListItemSlot(list.getWindowContext());
                items.add(itemData);
            }
        }
    }

    /**
     * False after releaseItems, or once the list or an ancestor has lost its uiElement; getCount,
     * getView and both tasks stop on false.
     */
    final boolean isReady() {
        return dataSourceId != null && !isDetached(list);
    }

    /**
     * E.g. loads of 90 ms and 120 ms bring the total to 210, so placeholders and fade-ins are used
     * from then on.
     */
    private boolean isFastLoad() {
        return totalLoadTime < 200;
    }

    /**
     * Keeps pendingPositions bounded relative to the visible window so stale
     * entries don't accumulate during fast scroll.
     */
    final void trimPending() {
        // E.g. with rows 10 to 14 visible there are 5 visible rows and the cap is 10 pending
        // entries; any extra entries are removed from the front.
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        int visibleCount = (last - first) + 1;
        int prefetchRange = visibleCount * 2;

        while (pendingPositions.size() > prefetchRange) {
            // Remove from front (oldest queued)
            pendingPositions.remove(0);
        }
    }

    /**
     * Picks the pending entry with the smallest position after the first visible one;
     * falls back to the newest entry.
     */
    final int pickNextPending() {
        // Returns an index into pendingPositions, not a position, and -1 when the list is empty.
        // E.g. pending [3, 20, 12, 15] with row 10 first visible: minPosition is 11, the search
        // starts from 15 at index 3, skips 3 and 20, takes 12 and returns 2.
        int pendingSize = pendingPositions.size();
        int bestIndex = pendingSize - 1;  // default: last (newest)

        if (pendingSize > 0) {
            int minPosition = listView.getFirstVisiblePosition() + 1;

            int bestPosition = ((Integer) pendingPositions.get(bestIndex)).intValue();
            for (int i = 0; i < pendingSize; i++) {
                int pos = ((Integer) pendingPositions.get(i)).intValue();
                if (pos >= minPosition && pos < bestPosition) {
                    bestPosition = pos;
                    bestIndex = i;
                }
            }
        }

        return bestIndex;
    }

    /**
     * 대기열이 비어 있으면 settle 을 예약하고, 아니면 로드 작업을 예약한다.
     */
    final void scheduleLoad() {
        // loadScheduled keeps a single LazyLoadTask in flight, and the task clears it before
        // calling back here; an empty queue hands over to the settle check instead.
        if (pendingPositions.size() == 0) {
            scheduleSettle();
        } else if (!loadScheduled) {
            loadScheduled = true;
            long delay = Math.min(Math.max(lastLoadDuration, 0L), 200L);
            handler.postDelayed(new LazyLoadTask(this), 0);
        }
    }

    /**
     * 로드되지 않은 아이템이 있으면 300ms 뒤 스크롤 정지 확인 작업을 예약한다.
     */
    final void scheduleSettle() {
        // Posts only when no settle task is pending, the list shows rows and some nearby row is
        // unloaded; it records the first child's top and the current scrollVersion so the task can
        // tell whether the list moved during the 300 ms.
        if (!settleScheduled) {
            if (listView.getChildCount() != 0) {
                if (findUnloadedPosition() >= 0) {
                    settleScheduled = true;
                    int settleTop = listView.getChildAt(0).getTop();
                    int settleVersion = scrollVersion;
                    handler.postDelayed(
                            new ScrollSettleTask(this, settleVersion, settleTop),
                            300);
                }
            }
        }
    }

    // --- Public API ---

    public final ArrayList getItems() {
        return items;
    }

    /**
     * Must receive the list's touch events for the settle guard to work: every event, moves
     * included, invalidates a pending settle through scrollVersion, and touching stays true from
     * down until up or cancel.
     */
    public final void onTouchEvent(MotionEvent event) {
        scrollVersion++;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
    }

    /**
     * Removes the content container of every loaded row, then clears the queue and the id; with
     * the id null, getCount returns 0 and posted tasks end without reposting.
     */
    public final void releaseItems() {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            ListItemSlot data = (ListItemSlot) iterator.next();

            if (!data.isLoaded()) {
                continue;
            }

            ViewRef ref = data.getHolder();
            MOMLUIWindow windowTop = (MOMLUIWindow) ref.getView();

            if (windowTop.childViews != null && windowTop.childViews.size() > 0) {
                ((MOMLUIContainer) windowTop.childViews.get(0)).remove();
            }
        }

        items.clear();
        pendingPositions.clear();
        dataSourceId = null;
    }

    /**
     * Looks ahead first, up to three screens past the last visible row, then back up to two
     * screens before the first. E.g. with rows 10 to 14 visible it scans 15 to 28 (capped at the
     * item count), then 9 down to 2; the backward scan never returns a row below 2, and row 0 is
     * loaded directly by getView.
     */
    final int findUnloadedPosition() {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        int visible = (last - first) + 1;
        int range = visible * 2;   // 이전 방향 2화면 범위
        int maxRange = visible * 3; // 다음 방향 3화면 범위

        int end = last + maxRange;
        if (end > items.size()) {
            end = items.size();
        }
        for (int i = last + 1; i < end; i++) {
            if (!((ListItemSlot) items.get(i)).isLoaded()) {
                return i;
            }
        }

        int start = Math.max(1, first - range);
        for (int i = first - 1; i > start; i--) {
            if (!((ListItemSlot) items.get(i)).isLoaded()) {
                return i;
            }
        }

        return -1;
    }

    // --- BaseAdapter ---

    @Override
    public final int getCount() {
        return isReady() ? items.size() : 0;
    }

    @Override
    public final Object getItem(int index) {
        return index;
    }

    @Override
    public final long getItemId(int index) {
        return index;
    }

    @Override
    public final int getItemViewType(int position) {
        // -1 is AdapterView's ignore type, so the ListView does not recycle these views, and
        // getView never reads convertView.
        return -1;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup viewgroup) {
        // Returns null when not ready; a placeholder with the list's width and the last loaded
        // height, queued for loading, when the row is unloaded and loading has become slow;
        // otherwise the loaded window, built on the spot for row 0 or while loading is still fast.
        ListItemSlot itemData = (ListItemSlot) items.get(index);
        View view = null;

        if (isReady() && itemData != null) {
            if (!itemData.isLoaded()) {
                // 첫 아이템이거나 빠른 로딩: 즉시 로딩
                // 그 외: placeholder 높이 고정 + 큐에 추가
                if (index == 0 || isFastLoad()) {
                    loadItem(index);
                } else {
                    view = (View) itemData.getHolder().getView();
                    view.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                            list.getWidth(), itemHeight));
                    queueLoad(index);
                    return view;
                }
            } else {
                // A marked row is queued so LazyLoadTask runs its refresh branch; every loaded row
                // also gives the settle check a chance to start.
                if (itemData.isMarked()) {
                    queueLoad(index);
                }
                scheduleSettle();
            }
            view = (MOMLUIWindow) itemData.getHolder().getView();
        }

        return view;
    }

    @Override
    public final int getViewTypeCount() {
        if (FeatureFlags.cacheEnabled && items.size() > 0) {
            return items.size();
        }
        return super.getViewTypeCount();
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

}
