/*
 * Builds a horizontal bar of tabs from the element's child items and keeps exactly the clicked tab
 * selected. setMOMLAttribute adds the background image view, then createTabs splits the bar's
 * width evenly into one MOMLUITab per item, then selects the tab whose id matches defaultTab. Each
 * tab gets this bar as its ViewMarker, so a click calls onUIClick with that tab's index. The tabs
 * list stays null when there are no items or no layout value, and both selection methods then do
 * nothing.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.ViewMarker;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class MOMLUITabBar extends ControlView implements ViewMarker {
	private ArrayList tabs; 
	private ImageView defaultImage;
	
	public MOMLUITabBar(MOMLContext context, MOMLUIFrameLayout parent, ElementBuildInfo ui) {
		super(context, parent, ui);
	}

	@Override
	protected final String getDefaultAttrValue(String attrName) {
		return null;
	}
	
	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		
		String defaultBg = getAttrValue("defaultImg");
		setDefaultImg(defaultBg);
		
		createTabs(uiElement);
		String defaultIndex = getAttrValue("defaultTab");
		selectTab(defaultIndex);
	}
	
	private void selectTab(String tabId) {
		if(tabs != null) {
			for(int i = 0; i < tabs.size(); i++) {
				// Every tab whose id matches is selected; no match leaves all tabs unselected, and
				// other tabs are not cleared.
				if(((MOMLUITab)tabs.get(i)).id.equals(tabId)) {
					((MOMLUITab)tabs.get(i)).setSelected(true);
				}
			}
		}
	}

	private void createTabs(ElementBuildInfo ui) {
		int numTab = ui.getItemSize();
		if(numTab != 0) {
			if(getLayoutValue() != null) {
				String[] layout = layoutValues;
				tabs = new ArrayList();
				// The bar's width is split evenly with integer division, so 300 across 3 items
				// gives 100 each at left margins 0, 100 and 200, while 320 gives 106 each and
				// leaves 2 pixels unused on the right.
				int w = Integer.parseInt(layout[2]) / numTab;
				int y = Integer.parseInt(layout[3]);
				for(int i=0; i < numTab;i++) {
					ElementBuildInfo tabUI = (ElementBuildInfo) ui.getItem(i);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, y);
					params.gravity = (Gravity.TOP | Gravity.LEFT);
					params.topMargin = 0;
					params.leftMargin = w * i;
					MOMLUITab tab = new MOMLUITab(getMomlContext(), this, tabUI, this, i);
					tab.setLayoutParams(params);
					tab.setLayoutAttrs(tabUI.getAttributes());
					tab.updateLayoutMOMLAttribute();
					tab.setTabClickListener(this);
					tabs.add(tab);
				} 
			}// if size
		}// if numTab
	}
	

	/** The items are the tabs that createTabs builds. */
	@Override
	public void setChildElement(ElementBuildInfo element, String orientation, int secondaryScroll) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	public void setDefaultImg(String url){
		if (url != null){
			defaultImage = new ImageView(getWindowContext());
			addView(defaultImage);
			// The params are copied from the bar's own, so the background image takes the bar's
			// size.
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(getLayoutParams());
			defaultImage.setLayoutParams(p);
			defaultImage.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

	public void onUIClick(int viewId) {
		if(tabs != null) {
			for(int i = 0; i < tabs.size(); i++) {
				// The index is the position passed to the tab's constructor in createTabs.
				if(i == viewId) {
					((MOMLUITab)tabs.get(i)).setSelected(true);
				} else {
					((MOMLUITab)tabs.get(i)).setSelected(false);
				}
			}
		}
	}
}
