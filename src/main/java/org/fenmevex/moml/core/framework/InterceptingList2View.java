/*
 * List view that takes over a move gesture from its children when the list sits inside a scroll
 * view and findTouchedView finds no view under the touch. Otherwise the usual ListView
 * interception applies.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList2;

public final class InterceptingList2View extends ListView {
    private MOMLUIList2 list;
    
    public InterceptingList2View(MOMLUIList2 list, Context context) {
        super(context);
        this.list = list;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_MOVE && MOMLUIList2.isInsideScrollView(this.list) && this.list.findTouchedView(ev) == null) {
            return true;
        }
        else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
