/*
 * Pairs one LIST LAYOUT source element with its view type and answers whether a built layout uses
 * 'auto' values. hasAutoLayout caches its first answer, so later calls return it whatever layout
 * they pass.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/**
 * LIST LAYOUT 엘리먼트용 데이터. 
 * LIST LAYOUT 의 레이아웃 정보와 view type 을 가지고 있음. 
 */
public final class ListLayoutData {
	private ElementBuildInfo element;		// 레이아웃 소스
	private boolean autoChecked;
	private boolean hasAutoLayout;
	private int viewType;
	
	public ListLayoutData(ElementBuildInfo element, int viewId)
	{
		super();
		this.element = element;
		this.viewType = viewId;
	}
	
	public final ElementBuildInfo getElement() {
		return element;
	}

	/**
	 * With children, only leaf descendants are tested through containsAuto; with none, the
	 * layout's own value is tested. E.g. a container whose single leaf has 'auto' in its layout
	 * value gives true.
	 */
	public final boolean hasAutoLayout(MOMLUIFrameLayout layout) {
		if(autoChecked) {
			return hasAutoLayout;
		} else {
			autoChecked = true;
			hasAutoLayout = false;
			ArrayList childs = layout.childViews;
			int count = childs.size();
			if(count == 0) {
				String layoutAttr = layout.getLayoutValue();
				if(layoutAttr.contains("auto")) hasAutoLayout = true;
			} else {
				for(int i = 0; i < count; i++) {
					// Each child subtree is inspected without touching the cached value.
					if(containsAuto((MOMLUIFrameLayout)childs.get(i))) {
						hasAutoLayout = true;
					}
				}
			}
			return hasAutoLayout;
		}
	}

	private static boolean containsAuto(MOMLUIFrameLayout layout) {
		ArrayList childs = layout.childViews;
		int count = childs.size();
		if(count == 0) {
			return layout.getLayoutValue().contains("auto");
		}
		for(int i = 0; i < count; i++) {
			if(containsAuto((MOMLUIFrameLayout)childs.get(i))) return true;
		}
		return false;
	}

	public final int getViewType() {
		return viewType;
	}
}
