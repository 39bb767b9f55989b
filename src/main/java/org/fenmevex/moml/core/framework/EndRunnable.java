/*
 * Posted when an effect ends: it removes the session's temporary layer from the parent first and
 * only then calls the caller's onEnd, if a listener was given.
 */
package org.fenmevex.moml.core.framework;

final class EndRunnable implements Runnable {
    private EffectSession session;

    EndRunnable(EffectSession session) {


        this.session = session;
    }

    @Override
    public final void run() {
        ViewEffectEngine.removeOverlay(this.session.parent, this.session.overlay);
        if (this.session.listener != null) {
            this.session.listener.onEnd();
        }
    }
}
