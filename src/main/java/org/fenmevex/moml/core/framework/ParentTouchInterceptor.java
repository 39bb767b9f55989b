/*
 * Keeps the view's parent from intercepting touches on down and move, and allows interception
 * again on up. It then passes the event to the view's own onTouchEvent and always returns true.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

public final class ParentTouchInterceptor implements View.OnTouchListener {
    public ParentTouchInterceptor() {
    }

    public final boolean onTouch(View v, MotionEvent event) {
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
        
        // Needed because returning true stops the default dispatch to onTouchEvent.
        v.onTouchEvent(event);
        return true;
    }
}
