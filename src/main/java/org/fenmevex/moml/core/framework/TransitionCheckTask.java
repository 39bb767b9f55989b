/*
 * Starts the page transition for a web view decorator. If the decorator marks the load as
 * finished, the mark is cleared and nothing else happens. Otherwise the current history index is
 * compared with the last one to detect a backward move, and the index and URL are recorded. An
 * innerCube transition then runs between placeholder, overlay and web view, and
 * WebViewTransitionEndCallback resets the decorator when it ends.
 */
package org.fenmevex.moml.core.framework;

import android.webkit.WebBackForwardList;

import org.fenmevex.moml.webkit.pub.ui.TransitionWebViewClientDecorator;

public final class TransitionCheckTask implements Runnable {
    TransitionWebViewClientDecorator decorator;

    public TransitionCheckTask(TransitionWebViewClientDecorator decorator) {
        this.decorator = decorator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (TransitionWebViewClientDecorator.isFinished(this.decorator)) {
            TransitionWebViewClientDecorator.clearFinished(this.decorator);
            return;
        }
        WebBackForwardList copyBackForwardList = TransitionWebViewClientDecorator.getWebView(this.decorator).copyBackForwardList();
        int currentIndex = copyBackForwardList.getCurrentIndex();
        // A lower index than before means backward navigation. For example, last 3 and current 2
        // set pending and pick "back|right", while a forward move or the same index gives an empty
        // direction.
        TransitionWebViewClientDecorator.setPending(this.decorator, currentIndex < TransitionWebViewClientDecorator.getLastIndex(this.decorator));
        TransitionWebViewClientDecorator.setLastIndex(this.decorator, currentIndex);
        TransitionWebViewClientDecorator.setLastUrl(this.decorator, copyBackForwardList.getCurrentItem().getUrl());
        String direction = TransitionWebViewClientDecorator.isPending(this.decorator) ? "back|right" : "";
        TransitionWebViewClientDecorator.setSnapshotTaken(this.decorator);
        TransitionManager.startTransition("innerCube", direction, TransitionWebViewClientDecorator.getPlaceholder(this.decorator), TransitionWebViewClientDecorator.getOverlay(this.decorator), TransitionWebViewClientDecorator.getWebView(this.decorator), new WebViewTransitionEndCallback(this));
    }
}
