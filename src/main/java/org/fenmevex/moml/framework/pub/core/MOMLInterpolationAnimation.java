package org.fenmevex.moml.framework.pub.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.fenmevex.moml.core.framework.AnimationComposer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/**
 * @file  MOMLInterpolationAnimation.java
 * @brief 피벗 애니메이션
 *
 */
public class MOMLInterpolationAnimation {
    /**
     * Upper bound on nodes counted while building levels; once leafCount reaches it, no further
     * parent level is added.
     */
    public final static int ANI_MAX = 30;
    public static final int ANIDURATION = 1000;

    /** Key(Layout) 값(LayoutParams) 저장. 애니메이션 변화전의 값을 저장한다. */
    private HashMap oldParams;
    /** 레벨별 레이아웃 모음 (첫 레벨은 자식 노드가 없는 레이아웃) */
    private ArrayList levels;
    /** 레벨 구축에 포함된 노드 개수 */
    private int leafCount;
    /** 하위 애니매이션 모음 */
    private ArrayList animations;
    /** 애니매이션 일정 종료 콜백 */
    private Animation.AnimationListener listener;


    /**
     * 생성자 함수
     */
    public MOMLInterpolationAnimation() {
        leafCount = 0;
        oldParams = new HashMap();
        levels = new ArrayList();
    }


    /**
     * 생성된 레벨로 부터 애니매이션 들을 등록한다.
     */
    private void animateLevels()
    {
        // Highest level first. Each listed node recurses into its own children in createAnimation,
        // so the levels hold only the outermost nodes.
        for (int index = levels.size() - 1; index >= 0; index--) {
            ArrayList al = (ArrayList)levels.get(index);
            for (Iterator iter = al.iterator(); iter.hasNext();) {
                MOMLUIFrameLayout uiL = (MOMLUIFrameLayout) iter.next();
                createAnimation(uiL, false);
            }
        }
    }

    /**
     * @return 현재 생성된 애니매이션 개수
     */
    public int getAniCount() {
        // animations is created by initAnimation, which must run before this or startAnimation.
        return animations.size();
    }
    /**
     * 애니매이션 레벨 구축
     * 
     * @param rootLayout 애니매이션을 구축할 최초 레벨 트리
     * @param animationListener 등록 할 애니매이션에 콜백 할 콜백 함수
     */
    public void initAnimation(MOMLUIFrameLayout rootLayout, Animation.AnimationListener animationListener) {
        // setOldValues must already have captured the layout before it changed; nodes without a
        // snapshot get no animation of their own.
        animations = new ArrayList();
        listener = animationListener;
        buildLevels(rootLayout);
    }

    /**
     * 기본 스케일 값(1, 1)
     * 
     * @return float[] 스케일 값
     */
    private static float[] unitScale() {
        float[] fArr = new float[2];
        fArr[0] = 1.0f;
        fArr[1] = 1.0f;
        return fArr;
    }

    /**
     * 한계까지 애니매이션 레벨 구축
     * 
     * @param rootLayout 레벨구축이 되어있는 레이아웃
     */
    private void buildLevels(MOMLUIFrameLayout rootLayout) {
        addLeafLevel(rootLayout);
        // Parent levels are walked only while the visible leaves stay under ANI_MAX.
        if (leafCount < ANI_MAX) {
            collectLevel(0);
        }
        // Prune from the highest level down. Every descendant of a node at level i is removed from
        // every level, so only outermost nodes stay and their subtrees are animated through
        // recursion, not twice.
        int i = this.levels.size() - 1;
        while (i >= 0)
        {
            ArrayList levelx = (ArrayList) this.levels.get(i);
            // Iterates a copy because removeFromLevels can remove entries from this same level
            // list.
            for (Iterator i2 = new ArrayList(levelx).iterator(); i2.hasNext();) {
                MOMLUIFrameLayout leaf = (MOMLUIFrameLayout)i2.next();
                removeFromLevels(leaf, i);
            }
            i--;
        }
        animateLevels();
    }

    /**
     * 자식 트리 제거
     * 
     * @param newLayout 제거할 자식 트리
     * @param maxLevel Layout의 레벨
     */
    private void removeFromLevels(MOMLUIFrameLayout newLayout, int maxLevel) {
        int childCount = newLayout.childViews.size();
        for (int i = 0; i < childCount; i++) {
            MOMLUIFrameLayout children = (MOMLUIFrameLayout) newLayout.childViews.get(i);

            // A child may appear in any level, even above maxLevel, so it is removed from all of
            // them.
            for (int j = levels.size() - 1; j >= 0; j--) {
                ((ArrayList) levels.get(j)).remove(children);
            }
            removeFromLevels(children, maxLevel);
        }

    }

    /**
     * 리프(제일 하위 레벨) 레벨 구축
     * 
     * @param layout 리프레벨을 가져올 레이아웃
     */
    private void addLeafLevel(MOMLUIFrameLayout layout) {
        ArrayList leaves = new ArrayList();
        collectLeaves(layout, leaves);
        levels.add(leaves);
    }

    /**
     * 리프(제일 하위 레벨) Layout 파라미터로 부터 애니매이션 레벨 구축
     * 
     * @param layout 리프레벨을 가져올 레이아웃
     * @param leavesToSaved 리프 레벨로 부터 애니매이션 파라미터 리스트
     */
    private void collectLeaves(MOMLUIFrameLayout layout, ArrayList<MOMLUIFrameLayout> leavesToSaved) {
        // Hidden subtrees contribute no leaves.
        if (layout.getVisibility() == View.INVISIBLE || layout.getVisibility() == View.GONE) {
            return;
        }  

        int childCount = layout.childViews.size();
        if(childCount == 0) {
            // Only visible nodes without children count toward leafCount here.
            leafCount++;
            leavesToSaved.add(layout);
        }
        for (int i = 0; i < childCount; i++) {
            collectLeaves((MOMLUIFrameLayout) layout.childViews.get(i), leavesToSaved);
        }
    }


    /**
     * 현재 애니매이션 파라미터 리스트로부터 재귀적으로 레벨 구축
     * 
     * @param level 최초 구축시 시작값 0;
     */
    private void collectLevel(int level) {
        ArrayList leaves = (ArrayList) levels.get(level);
        ArrayList parentLevel = new ArrayList();
        for (int i = leaves.size() - 1; i >= 0; i--) {
            MOMLUIFrameLayout parent = ((MOMLUIFrameLayout)(leaves.get(i))).superView;
            // A node without superView ends the whole walk: parents gathered for this level are
            // discarded and no higher level is added.
            if (parent == null) {
                return;
            }
            boolean exists = false;
            for (int j = 0; j < parentLevel.size(); j++) {
                if (((MOMLUIFrameLayout)parentLevel.get(j)).equals(parent)) {
                    exists = true;
                    break;
                }
            }
            // Parents are added as a group, all children of the grandparent, so a parent already
            // present came in with a sibling and is skipped.
            if (!exists && parent.superView != null) {
                // The count is charged even when the limit then blocks the add, so leafCount can
                // end above ANI_MAX.
                leafCount += countSiblingNodes(parent);
                if (leafCount < ANI_MAX) {
                    for (MOMLUIFrameLayout n : (ArrayList<MOMLUIFrameLayout>) parent.superView.childViews) {
                        parentLevel.add(n);
                    }
                }
            }
        }
        if (parentLevel.size() > 0) {
            levels.add(parentLevel);
        }
        // Recursion stops at the limit or when no new level was produced.
        if (leafCount < ANI_MAX && parentLevel.size() > 0) {
            collectLevel(level + 1);
        }
    }

    /**
     * Layout의 Sibling 노드의 자식 레벨 미리 계산함
     * 
     * @param sibling
     * @return 계산 된 레벨
     */
    private int countSiblingNodes(MOMLUIFrameLayout sibling) {
        // Counts every child of sibling's superView plus all their descendants; sibling itself is
        // included. Example: children A (3 children) and B (none) give 2 + 3 = 5.
        int leaves = 0;
        if (sibling.superView != null) {
            int siblingNumber = sibling.superView.childViews.size();
            leaves = siblingNumber;
            for (int i = 0; i < siblingNumber; i++) {
                MOMLUIFrameLayout n = (MOMLUIFrameLayout) sibling.superView.childViews.get(i);
                if(n.childViews.size() > 0) {
                    leaves += countNodes(n);
                }
            }
        }
        return leaves;
    }

    /**
     * Layout트리의 자식노드 갯수 구함
     * 
     * @param node 자식을 구할 노드
     * @return 자식노드 개수
     */
    private int countNodes(MOMLUIFrameLayout node) {
        // Counts descendants only, not node itself. Example: 2 children, one with 3 children,
        // gives 2 + 3 = 5.
        int leaves;
        int childCount = node.childViews.size();
        leaves = childCount;
        for (int i = 0; i < childCount; i++) {
            MOMLUIFrameLayout children = (MOMLUIFrameLayout) node.childViews.get(i);
            if(children.childViews.size() > 0) {
                leaves += countNodes(children);
            }
        }
        return leaves;
    }


    /**
     * 현재 Layout부터 애니매이션을 생성한다.
     * 
     * @param newLayout 계산할 노드
     * @param isChild 자식 노드 여부
     */
    private void createAnimation(MOMLUIFrameLayout newLayout, boolean isChild) {
        AnimationComposer anim_pivot = null;
        ViewGroup.LayoutParams oldLayoutParams = (ViewGroup.LayoutParams)oldParams.get(newLayout);
        ViewGroup.LayoutParams newLayoutParams = newLayout.getLayoutParams();
        // Views with no snapshot or no current params get no composer, but their children are
        // still visited.
        if(oldLayoutParams != null && newLayoutParams != null) {
            anim_pivot = new AnimationComposer();

            anim_pivot.setView(newLayout);
            // Margins exist only on FrameLayout.LayoutParams, so translation needs both snapshot
            // and current params of that type.
            if(newLayoutParams instanceof FrameLayout.LayoutParams &&
                    oldLayoutParams instanceof FrameLayout.LayoutParams) {
                // The casts select the FrameLayout overload, which returns a margin offset; the
                // uncast call below selects the size-ratio overload.
                float[] deltas = computeScale(newLayout, (FrameLayout.LayoutParams)oldLayoutParams,
                        (FrameLayout.LayoutParams)newLayoutParams, isChild);
                if (deltas[0] != 0.0f || deltas[1] != 0.0f) {
                    anim_pivot.addTranslate(deltas[0], deltas[1]);
                }            
            }

            float[] deltas = computeScale(newLayout, oldLayoutParams, newLayoutParams, isChild);
            if (deltas[0] != 0.0f || deltas[1] != 0.0f) {
                anim_pivot.addScale(deltas[0], deltas[1]);
            }
        }
        
        if (anim_pivot != null) {
            animations.add(anim_pivot);
        }

        // Children use isChild true, so their values compensate for this view's own size change.
        int childCount = newLayout.childViews.size();
        for (int i = 0; i < childCount; i++) {
            MOMLUIFrameLayout n = (MOMLUIFrameLayout) newLayout.childViews.get(i);
            createAnimation(n, true);
        }
    }

    /**
     * 이전/변경 크기로부터 스케일 값 계산
     * 
     * @param curr 현재 Layout 파라미터
     * @param oldLayoutParams 이전 Layout 파라미터
     * @param newLayoutParams 변경 Layout 파라미터
     * @param isChild 자식노드 여부
     * @return 변경된 파라미터와의 애니매이션 스케일 float[]
     */
    private float[] computeScale(MOMLUIFrameLayout curr, ViewGroup.LayoutParams oldLayoutParams, ViewGroup.LayoutParams newLayoutParams, boolean isChild) {
        float[] scale = new float[2];
        float[] parentScales = unitScale();
        if (isChild) {
            parentScales = getParentScale(curr);
        }

        // Ratio of old to new size after removing the parent's scale. Dividing an int by a float
        // keeps it float. Example: old width 200, parent scale 2.0, new width 50 gives 200 / 2 /
        // 50 = 2.0.
        scale[0] = oldLayoutParams.width / parentScales[0];
        scale[0] = scale[0] / newLayoutParams.width;
        scale[1] = oldLayoutParams.height / parentScales[1];
        scale[1] = scale[1] / newLayoutParams.height;

        return scale;
    }

    /**
     * 이전/변경 마진으로부터 이동 값 계산
     * 
     * @param curr 현재 Layout 파라미터
     * @param oldLayoutParams 이전 Layout 파라미터
     * @param newLayoutParams 변경 Layout 파라미터
     * @param isChild 자식노드 여부
     * @return 변경 계산된 파라미터와의 애니매이션 이동 값 float[]
     */
    private float[] computeScale(MOMLUIFrameLayout curr, FrameLayout.LayoutParams oldLayoutParams, FrameLayout.LayoutParams newLayoutParams, boolean isChild) {
        float[] scale = new float[2];
        float[] parentScales = unitScale();
        if (isChild) {
            parentScales = getParentScale(curr);
        }

        // Old margin in parent-scaled units minus new margin, scaled back by the parent. Example:
        // old leftMargin 50, new 20, parent scale 2.0 gives (25 - 20) * 2 = 10 px.
        scale[0] = oldLayoutParams.leftMargin / parentScales[0];
        scale[0] = scale[0] - newLayoutParams.leftMargin;
        scale[0] = parentScales[0] * scale[0];
        scale[1] = oldLayoutParams.topMargin / parentScales[1];
        scale[1] = scale[1] - newLayoutParams.topMargin;
        scale[1] = parentScales[1] * scale[1];

        return scale;
    }

    /**
     * 부모의 이전/변경 크기로부터 스케일 값 계산
     * 
     * @param curr 현재 Layout 파라미터
     * @return 변경된 부모 파라미터와의 애니매이션 스케일 float[]
     */
    private float[] getParentScale(MOMLUIFrameLayout curr) {
        // Stays (1, 1) when there is no superView or no snapshot for it.
        float[] scale = unitScale();

        MOMLUIFrameLayout superParentLayout = curr.superView;
        
        if (superParentLayout != null)
        {
            ViewGroup.LayoutParams oldParentLayoutParams =  (ViewGroup.LayoutParams)this.oldParams.get(superParentLayout);
            ViewGroup.LayoutParams parentLayoutParams = superParentLayout.getLayoutParams();
            
            if(oldParentLayoutParams != null && parentLayoutParams != null) {
                // The float cast avoids integer division. Example: old parent width 300, new 150
                // gives 2.0.
                scale[0] = (float)oldParentLayoutParams.width / parentLayoutParams.width;
                scale[1] = (float)oldParentLayoutParams.height / parentLayoutParams.height;
            }
        }

        return scale;
    }

    /**
     * UI 부터 자식 노드 모두 최초 한번 애니매이션 Layout 파라미터 생성. 상하 애니매이션은 이 파라미터로부터 계산
     * 
     * @param layout 재귀 호출로 자식노드 모두 기억
     */
    public void setOldValues(MOMLUIFrameLayout layout) {
        // Hidden subtrees get no snapshot, so createAnimation adds nothing for them.
        if (layout.getVisibility() == View.INVISIBLE || layout.getVisibility() == View.GONE) {
            return;
        }  
        
        int childCount = layout.childViews.size();
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            // Copies the params so later layout changes do not alter the snapshot; margins are
            // kept only for FrameLayout params.
            oldParams.put(layout, new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams)layoutParams));
        }
        else {
            oldParams.put(layout, new ViewGroup.LayoutParams(layoutParams));
        }

        for (int i = 0; i < childCount; i++) {
            MOMLUIFrameLayout n = (MOMLUIFrameLayout) layout.childViews.get(i);
            setOldValues(n);
        }
    }

    /**
     * 생성된 애니매이션 시작. 마지막 애니매이션에만 종료 콜백을 등록한다.
     */
    public void startAnimation() {
        int s = animations.size();
        for (int i = 0; i < s; i++) {
            AnimationComposer an = (AnimationComposer) animations.get(i);
            // Only the last composer gets the listener, so it fires once per run, not once per
            // view; with no composers it never fires.
            if (i == s - 1)
                an.start(listener);
            else
                an.start(null);
        }
    }
}
