package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

/** MOML 레이아웃 엔진. 자신이 사용하고 있는 레이아웃 인식이름(relative, linear, flow 등)과
 * 각 레이아웃 속성(left, top, width, height 등)에 의해 전체 자식 레이아웃 객체들의 크기와 위치를 계산하고
 * 변이사항을 반영한다. 이 엔진이 요청되면 전체 자식 레이아웃의 변이여부(dirtyFlag)를 확인하고 변이API를 호출해 줌으로써
 * 변이 부분을 가져와서 MOMLUIView 객체에 적용한다. */
public final class LayoutEngine {

    /** 레이아웃 속성 명칭 - 총 22개*/
    public static String[] valueNames = {
        "vertical", "horizontal",
        "wideSide", "narrowSide",
        "center", "vCenter", "hCenter",
        "left", "right", "hFill", "hJustify",
        "top", "bottom", "vFill", "vJustify",
        "justify", "fill",
        "subLeft", "subRight", "subTop", "subBottom", "subCenter"
    };

    /**
     * Names for the LayoutSide values, in the same order as that enum, so a LayoutSide ordinal
     * indexes this array.
     */
    public static String[] sideNames = {
        "left", "right", "bottom", "fill",
    };

    /** 엔진이 가진 레이아웃 계산 API 객체 모음 */
    private LayoutStrategy[] strategies = null;

    private MOMLContext momlContext;
    public LayoutEngine(final MOMLContext context) {
        momlContext = context;
        // The array is sized by LayoutType.MAX, so each type's ordinal is its slot; a new
        // LayoutType needs a strategy stored here and a branch in findStrategy.
        strategies = new LayoutStrategy[LayoutType.MAX.ordinal()];

        strategies[LayoutType.RELATIVE.ordinal()] = new AbsoluteLayoutStrategy();
        strategies[LayoutType.LINEAR.ordinal()] = new FlowLayoutStrategy();
        strategies[LayoutType.FLOW.ordinal()] = new FlowStrategy();
    }
    /** auto 크기를 계산한다. 자식이 없으면 자신의 자동 크기를 사용하고, 자식이 있으면
     * 영역을 3등분한 각 구간의 최대 자식 크기 중 가장 큰 값을 사용한다. */
    private static float computeAutoSize(final  CallContext ctx, final MOMLUIFrameLayout layout, final int which) {
        float value = 0.0f;
        if (layout.childViews.size() == 0) {
            value = layout.getMOMLAutoSize(which);
        } else {
            // Flag 2 is the width flag (applyValues stores it via setOrgWidth), so the width is
            // cut into three vertical strips; any other flag cuts the height into three horizontal
            // bands.
            if (which == 2) {
                value = layout.getMaxChildSize(0.0f, 0.0f, layout.getMOMLWidth(ctx) / 3.0f, layout.getMOMLHeight(ctx), which);
                float tmpVal = layout.getMaxChildSize(layout.getMOMLWidth(ctx) / 3.0f, 0.0f, layout.getMOMLWidth(ctx) / 3.0f, layout.getMOMLHeight(ctx), which);
                if (value < tmpVal) value = tmpVal;
                // 0.6666667f is two thirds, the start of the third strip; for a width of 300 the
                // strips start at 0, 100 and 200, each 100 wide.
                tmpVal = layout.getMaxChildSize(layout.getMOMLWidth(ctx) * 0.6666667f, 0.0f, layout.getMOMLWidth(ctx) / 3.0f, layout.getMOMLHeight(ctx), which);
                if (value < tmpVal) value = tmpVal;
            } else {
                value = layout.getMaxChildSize(0.0f, 0.0f, layout.getMOMLWidth(ctx), layout.getMOMLHeight(ctx)/3.0f, which);

                float tmpVal = layout.getMaxChildSize(0.0f, layout.getMOMLHeight(ctx)/3.0f, layout.getMOMLWidth(ctx), layout.getMOMLHeight(ctx)/3.0f, which);
                if (value < tmpVal) value = tmpVal;
                tmpVal = layout.getMaxChildSize(0.0f, layout.getMOMLHeight(ctx)*0.6666667f, layout.getMOMLWidth(ctx), layout.getMOMLHeight(ctx)/3.0f, which);
                if (value < tmpVal) value = tmpVal;
            }
        }
        return value;
    }
     /** 레이아웃타입으로 메소드 호출 영역 결정 */
    private LayoutStrategy findStrategy(final String realLayoutType) {
        // Returns null for an unknown type name, and callers dereference the result without a
        // check.
        LayoutStrategy strategy = null;
        if (realLayoutType.equals(LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()])) {
            strategy = strategies[LayoutType.RELATIVE.ordinal()];
        } else if (realLayoutType.equals(LayoutStrategy.typeNames[LayoutType.LINEAR.ordinal()])) {
            strategy = strategies[LayoutType.LINEAR.ordinal()];
        } else if (realLayoutType.equals(LayoutStrategy.typeNames[LayoutType.FLOW.ordinal()])) {
            strategy = strategies[LayoutType.FLOW.ordinal()];
        }
        return strategy;
    }

    /** 지정된 종류의 layout value 중 dirty 상태인 것만 계산해서 레이아웃에 반영한다. */
    private void applyValues(final CallContext mctx, final LayoutStrategy advisor, final MOMLUIFrameLayout l, final ValueKind kind) {
        String[] srcValues = l.layoutValues;
        for(int i = 0 ; i < srcValues.length ; i++){
            final String s = srcValues[i];
            // The flag number comes from the strategy, so the same value index can map to a
            // different flag in each layout type.
            int nDirtyFlag = advisor.getFlagFor(i);

            /** 특정 dirty가 check되어 있지 않으면 실행할 필요가 없음. 성능을 위해서 */
            if(l.getDirtyFlag(nDirtyFlag) == false) continue;            
            /** layout value 중에서 특정 종류에 해당되는 value 검사만 수행 */
            if (kind != getValueKind(s)) continue;

            /** value kind에 따라 계산 메소드 호출 영역 분리*/
            float value = -99999.0f;
            if (ValueKind.NUM == kind) {
                value = MOMLMisc.parseFloat(ActionHistoryManager.toRelativeValue(s.trim(),l, i));
            } else if (ValueKind.SCRIPT == kind) {
                value = MOMLUIFrameLayout.getLayoutValue(mctx,l,s, i);
            } else if (ValueKind.REFERENCE == kind) {
                value = resolveReference(mctx, l, i);
            } else if (ValueKind.AUTO == kind) {
                value = resolveAuto(mctx,l,i);
            }

            if (value != -99999.0f) {
                // Flags 2 and 3 are width and height, which are also kept as the original size.
                if (nDirtyFlag == 2) {
                    l.setOrgWidth(value);
                } else if (nDirtyFlag == 3) {
                    l.setOrgHeight(value);
                }
                advisor.setValue(l, i, value);
                l.setDirtyFlag(nDirtyFlag, false);
            }
        }
    }
/** Engine 자체에서 특별하게 처리되어야 할 부분은 없다. 아주 간단하게 자식들로 구성된 레이아웃 트리를 순환하면서
 * 재귀호출 시 마다 전달되는 레이아웃들에 dirty flag를 설정해 준다.
 */
     private void updateLayout(final MOMLUIFrameLayout l, final boolean recursive) {
        LayoutStrategy advisor = findStrategy(l.getRealLayoutType()); /** 레이아웃타입으로 메소드 호출 영역 결정 */
        int first = advisor.getFirstFlag();
        // The return value is discarded; the range marked dirty always ends at flag 3.
        advisor.getLastFlag();

        if (recursive) {
            l.setDirtyFlagWithRange(first, 3, true);
        }
        final int nSize = l.childViews.size();
        for (int i=0;i<nSize;i++) {
            final MOMLUIFrameLayout child = (MOMLUIFrameLayout)l.childViews.get(i);
            updateLayout(child, true);
        }
    }

    private float resolveReference(final CallContext mctx, final MOMLUIFrameLayout l, final int which) {
        String ref = l.layoutValues[which];
        boolean bReady = true;
        final ArrayList edges = ActionHistoryManager.extractBoundFields(ref);
        final int size = edges.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String viewName = ActionHistoryManager.stripLastSegment((String)edges.get(i));
                MOMLUIFrameLayout ref_l = momlContext.findByMOMLViewForJni(mctx, viewName);
                // A reference is resolved only when every referenced view exists and its named
                // edge is already clean; otherwise the whole reference waits for a later pass.
                if ((ref_l == null) || !ref_l.isDirtyFlagWithName(getLastSegment((String)edges.get(i)), false)) {
                    bReady = false;
                    break;
                }
            }

            if (bReady) {
                return MOMLUIFrameLayout.getLayoutValue(mctx, l, l.layoutValues[which], which);
            }
        }
        return -99999.0f;
    }

    private float resolveAuto(final CallContext mctx, final MOMLUIFrameLayout l, final int which) {
        // Auto size waits until no child is dirty, because it is measured from the children's
        // sizes.
        if (l.getAllDirtyFlagCountOfChild() > 0) return -99999.0f;

        float value = 0.0f;
        final LayoutStrategy advisor = findStrategy(l.getRealLayoutType());
        // A provisional size of 100000 lets children lay out unconstrained, so their natural size
        // can be measured.
        advisor.setValue(l, which, 100000.0f);
        markChildrenDirty(l);
        settleChildren(l);
        final int flag = advisor.getFlagFor(which);
        value = computeAutoSize(mctx, l, flag);

        // Padding is added after measuring, since the children sit inside it; a content width of
        // 80 with 5 left and 5 right padding gives 90.
        if (flag == 2) {
            value += l.getLayoutPadding(Edge.LEFT) + l.getLayoutPadding(Edge.RIGHT);
        } else if (flag == 3) {
            value += l.getLayoutPadding(Edge.TOP) + l.getLayoutPadding(Edge.BOTTOM);
        }

        // The measured size is set and the children are laid out a second time so they fit the
        // final size before the strategy resolves the value.
        advisor.setValue(l, which, value);
        markChildrenDirty(l);
        settleChildren(l);

        value = advisor.resolve(mctx, l, which);
        return value;
    }

    private static ValueKind getValueKind(final String s) {
        // The order matters: "auto" and references are tested before the SCRIPT fallback, and a
        // number is tested first.
        if (AttributeValidator.isNumber(s)) return ValueKind.NUM;
        if (s.equals("auto")) return ValueKind.AUTO;
        if (AttributeValidator.isReference(s)) return ValueKind.REFERENCE;
        return ValueKind.SCRIPT;
    }

    private static String getLastSegment(final String s) {
        final int pos = s.lastIndexOf(".");
        // Returns null when the string has no dot.
        if (pos < 0) return null;
        return s.substring(pos + 1);
    }

    private void markChildrenDirty(final MOMLUIFrameLayout l) {
        final int nChildCount = l.childViews.size();
        for (int i=0;i<nChildCount;i++) { /** loop the count of child components */
            final MOMLUIFrameLayout child = (MOMLUIFrameLayout)l.childViews.get(i);
            final LayoutStrategy advisor = findStrategy(child.getRealLayoutType()); /** 레이아웃타입으로 메소드 호출 영역 결정 */
            int first = advisor.getFirstFlag();
            advisor.getLastFlag();
            child.setDirtyFlagWithRange(first, 3, true);        
        }
    }

    /** 레이아웃 무한 루프 방지를 위한 최대 반복 횟수 */
    private static final int SETTLE_MAX = 50;
    /** 전체 자식 레이아웃을 각각 순환하면서 변이여부를 검사하고 이 값이 0 이상이면 변이사항에 대한 업데이트를 수행해준다. */
    private void applyDirtyRecursive(final MOMLUIFrameLayout l) {
        if(l.getDirtyFlagCount() > 0) updateLayoutValues(l);
        
        final int count = l.childViews.size();
        for (int i=0;i<count;i++) { /** 전체 자식에 대해 변이분을 확인하면서 순환한다. */
            final MOMLUIFrameLayout child = (MOMLUIFrameLayout)l.childViews.get(i);
            applyDirtyRecursive(child);
        }
    }
    private void settleChildren(final MOMLUIFrameLayout l) {
        int checkCount = 0;
        int count = l.getAllDirtyFlagCountOfChild();
        // Bounded by SETTLE_MAX so references that never resolve cannot loop forever; the
        // pre-increment allows at most 49 passes.
        while(count > 0 && ++checkCount < SETTLE_MAX){
            updateDirtyChildren(l);
            count = l.getAllDirtyFlagCountOfChild();
        }
    }
    /** 직계 자식 중 dirty flag가 남아 있는 레이아웃의 값을 다시 계산한다. */
    private void updateDirtyChildren(final MOMLUIFrameLayout tmpLayout){
        
        if (tmpLayout == null) return;
        final int size = tmpLayout.childViews.size();
        for (int i=0;i<size;i++) {
            final MOMLUIFrameLayout child = (MOMLUIFrameLayout)tmpLayout.childViews.get(i);
            if (child.getDirtyFlagCount() > 0){
                updateLayoutValues(child);
            }
        }        
    }
    /** dirty flag update*/
    private void updateLayoutValues(final MOMLUIFrameLayout l){
        if (l.getLayoutValue() != null) {
            final LayoutStrategy advisor = findStrategy(l.getRealLayoutType()); /** 레이아웃타입으로 메소드 호출 영역 결정 */
            final CallContext ctx = new CallContext(l);
            // Kinds are applied in this order so plain numbers are set first, then scripts and
            // references can use them, and auto comes last.
            if(l.getDirtyFlagCount() > 0) applyValues(ctx, advisor, l, ValueKind.NUM);
            if(l.getDirtyFlagCount() > 0) applyValues(ctx, advisor, l, ValueKind.SCRIPT);
            if(l.getDirtyFlagCount() > 0) applyValues(ctx, advisor, l, ValueKind.REFERENCE);
            if(l.getDirtyFlagCount() > 0) applyValues(ctx, advisor, l, ValueKind.AUTO);
            // Dependents only get their flags reset without recursion; a later pass recomputes
            // them.
            final ArrayList dependents = advisor.getDependents(l);
            if (dependents != null) {
                for (int i = 0;i < dependents.size();i++) {
                    final MOMLUIFrameLayout dep = (MOMLUIFrameLayout)dependents.get(i);
                    updateLayout(dep, false);
                }
            }
        }
    }

    
    /** MOMLUIFramelayout 의 레이아웃 계산을 아래의 시나리오대로 순서대로 계산한다.
     * 1. 우선 전체 레이아웃 트리에 dirty flag를 설정한다.
     * 2. 레이아웃마다 자신의 레이아웃타입으로 레이아웃 API 중 무엇을 사용할지 결정한다.
     * 3. 결정이 되면, 레이아웃 API를 호출해서 dirty 상태인 값을 연산하고 적용한다.
     * 4. 트리에 변이가 남아 있는 동안 이를 반복한다.
     * 5. 반복 횟수가 SETTLE_MAX 에 도달하면 계산을 중단하고 오류를 설정한다.
     */
    public final void layout(final MOMLUIFrameLayout l) {
        updateLayout(l, true);

        int count = 0;
        // The pre-increment means count reaches SETTLE_MAX only when the loop stopped on the
        // limit, which the check below relies on.
        while (l.hasLayoutDirtyFlag(l) && ++count < SETTLE_MAX) {
            applyDirtyRecursive(l);
        }
        if (count == SETTLE_MAX) {
            new StringBuilder("error CHECKMAX : ").append(l.getAllDirtyFlagCount(l));
            momlContext.setError("script", "layout", "layout is not completed");
        }
    }

    public final void updateAll(final MOMLUIFrameLayout l) {
        final int nCount = l.childViews.size();

        // The parent is updated before its children, so each child is applied after its parent.
        l.momlUpdateLayout();
        
        for (int i=0;i<nCount;i++) {
            updateAll((MOMLUIFrameLayout)l.childViews.get(i));
        }
    }
}
