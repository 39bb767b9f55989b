/*
 * Touch listener for a list. It feeds each event to the list's adapter and stops ancestors from
 * intercepting while a finger is down or moving. It lets them intercept again on release and
 * always reports the event consumed.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList;

public final class ListTouchListener implements View.OnTouchListener {
    private MOMLUIList list;
    
    public ListTouchListener(MOMLUIList list) {
        this.list = list;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (this.list.adapter != null) {
            this.list.adapter.onTouchEvent(event);
        }
        
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        
        // The view's own handling is called here because returning true stops the normal dispatch
        // to onTouchEvent.
        v.onTouchEvent(event);
        return true;
    }
}
