/*
 * Task that recomputes and applies layout for a MOML view and then clears the context's update
 * flags. A caller builds it with the context, may attach the frame layout through the chaining
 * setter, and then runs or posts it.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public final class LayoutUpdateRunnable implements Runnable {
    private MOMLContext momlContext = null;
    private MOMLUIFrameLayout frameLayout = null;

    public LayoutUpdateRunnable(final MOMLContext momlContext) {
        this.momlContext = momlContext;
    }

    /**
     * Returns this instance as a Runnable, so construction, setting and posting can be written as
     * one expression.
     */
    public final Runnable setFrameLayout(final MOMLUIFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
        return this;
    }

    @Override
    public final void run() {
        Object parent = null;

        /*
         * 레이아웃 계산 및 업데이트
         */
        LayoutEngine le = new LayoutEngine(this.momlContext);
        // A frame whose id is not "root" is checked through its parent container; with no frame or
        // the root frame, the view's root container is used. The result only decides whether
        // layout happens.
        if (this.frameLayout != null
                && !this.frameLayout.id
                .equals("root")) {
            parent = this.frameLayout.getParentContainer();
        }
        else {
            parent = this.momlContext.getMomlViewInternal().getRootContainer();
        }
        if (parent != null) {
            // Layout and update both start from the root container, not from the frame or parent
            // found above, and layout runs before updateAll.
            le.layout(this.momlContext.getMomlViewInternal().getRootContainer());
            le.updateAll(this.momlContext.getMomlViewInternal().getRootContainer());
        }
        // Both flags are cleared even when parent was null and no layout ran.
        this.momlContext.setUpdateFlag(false);
        this.momlContext.setUpdateCompleted(false);
    }
}
