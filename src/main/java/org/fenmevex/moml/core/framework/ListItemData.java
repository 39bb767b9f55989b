/*
 * Per-row state for a LIST2: the row's data source index, the window currently showing the row,
 * and a list layout chosen once and cached. setWindow counts non-null window assignments for
 * isShownOnce.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIList2;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWindow;

public final class ListItemData {
	/**
	 * LIST2 정보
	 */
	private MOMLUIList2 list;
	
	private MOMLUIWindow window;
	
	/**
	 * List2 datasource 항목의 index 저장
	 */
	private int index;

	/** window 가 설정된 횟수 */
	private int showCount = 0;
	
	private ListLayoutData layoutChoice;
	
	/**
	 * 생성자
	 * @param list
	 * @param index
	 */
	public ListItemData(MOMLUIList2 list, int index){
		this.list = list;
		this.index = index;
	}
	
	public final MOMLUIWindow getWindow() {
		return window;
	}
	public final void setWindow(MOMLUIWindow wiew) {
		this.window = wiew;
		if(wiew != null) showCount++;
	}	
	/**
	 * True from the first non-null window assignment until the second; clearing with null does not
	 * count.
	 */
	boolean isShownOnce() {
		return showCount == 1;
	}
	
	public final ListLayoutData getLayoutChoice()
	{
		// A condition is read between the first { and the first }, or whole when it has no {. A
		// layout whose condition evaluates to 1 wins and ends the search, and a layout without a
		// condition is taken unless a later one replaces it: [A no condition, B true] gives B, [A
		// true, B no condition] gives A.
		if(layoutChoice == null) {
			// layout attrib 를 evaluation 하자
			new XpathManager().xpathSaveDataSource(list.getMomlContext().getId(), list.getDataSourceId(), index);
			// list layout 을 찾음
			int size = list.getListLayoutCount();
			for(int i = 0; i < size; i++) {
				ListLayoutData choice = list.getListLayout(i);
				
				String exp = list.getListLayout(i).getElement().getAttrValue("condition");
				if(exp != null) {
					int start = exp.indexOf("{");
					if(start != -1) {
						int end = exp.indexOf("}");
						exp = exp.substring(start+1, end);
					}
					// check
					if(ExpressionEvaluator.evalDoubleInContext(new CallContext(list), exp) == 1) {
						layoutChoice = choice;
						break;
					}
				} else {
					layoutChoice = choice;
				}
			}
		}
		return layoutChoice;
	}
}
