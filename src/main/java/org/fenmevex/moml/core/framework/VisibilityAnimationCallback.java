/*
 * Wraps another effect listener to handle visibility. With the flag false, the target goes
 * invisible when the effect starts. With it true, the target becomes visible when the effect ends
 * and is also untracked from ViewEffectEngine. Each event is then passed to the wrapped listener
 * if there is one.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

public final class VisibilityAnimationCallback implements EffectListener {
    private final EffectListener next;
    private ControlView target;
    private boolean visibleOnStart;
    
    public VisibilityAnimationCallback(EffectListener next) {
        this.next = next;
    }
    
    /**
     * bind must run before the effect fires, because both callbacks use target. It returns this so
     * the result can be passed straight on.
     */
    public EffectListener bind(ControlView target, boolean visibleOnStart) {
        this.target = target;
        this.visibleOnStart = visibleOnStart;
        return this;
    }
    
    public void onStart() {
        if(!visibleOnStart) {
            target.setVisibility(View.INVISIBLE);
        }
        if(next != null) {
            next.onStart();
        }
    }
    
    public void onEnd() {
        if(visibleOnStart) {
            target.setVisibility(View.VISIBLE);
        }
        ViewEffectEngine.untrack(target);
        if(next != null) {
            next.onEnd();
        }
    }
}
