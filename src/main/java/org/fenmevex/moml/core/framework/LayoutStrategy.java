/*
 * Abstract calculator for one layout type, which LayoutEngine picks by matching a layout's real
 * type name against typeNames. The engine maps each value index to a dirty flag with getFlagFor,
 * marks flags getFirstFlag through 3 as dirty, stores results with setValue, and marks layouts
 * from getDependents dirty again.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public abstract class LayoutStrategy {

    /**
     * Order must match the LayoutType ordinals, because lookups index this array with RELATIVE,
     * LINEAR and FLOW.
     */
    public static final String[] typeNames = {
        "relative", "linear", "flow"
    };

    protected static float getWidthWithMargin(final MOMLUIFrameLayout layout) {
        return layout.getMOMLWidth(new CallContext(layout)) + layout.getLayoutMargin(0) + layout.getLayoutMargin(2);
    }

    protected static float getHeightWithMargin(final MOMLUIFrameLayout layout) {
        return layout.getMOMLHeight(new CallContext(layout)) + layout.getLayoutMargin(1) + layout.getLayoutMargin(3);
    }
    protected abstract float resolve(final CallContext context, final MOMLUIFrameLayout l, final int which);
    /** 레이아웃 값 인덱스(which)에 해당하는 dirty flag 번호를 돌려준다 */
    protected abstract int getFlagFor(final int which);
    protected abstract int getFirstFlag();
    protected abstract int getLastFlag();
    /** 값이 반영된 뒤 다시 dirty flag를 설정해야 할 레이아웃 목록을 가져온다. 기본은 null */
    protected ArrayList getDependents(final MOMLUIFrameLayout l) {
        return null;
    }
    protected abstract void setValue(final MOMLUIFrameLayout l, final int which, final float value);
}
