/*
 * List view that first lets the list's adapter, if any, see every event passing through
 * interception. A move inside a scroll view that findTouchedView matches to no view is then
 * claimed by the list; anything else goes to the default ListView logic.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList;

public final class InterceptingListView extends ListView {
    private MOMLUIList list;
    
    public InterceptingListView(MOMLUIList list, Context context) {
        super(context);
        this.list = list;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.list.adapter != null) {
            this.list.adapter.onTouchEvent(ev);
        }
        
        if (ev.getAction() == MotionEvent.ACTION_MOVE && MOMLUIList.isInsideScrollView(this.list) && this.list.findTouchedView(ev) == null) {
            return true;
        }
        else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
