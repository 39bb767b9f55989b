/*
 * Backs a LIST2 ListView, building one window per row from that row's chosen layout and reusing
 * windows of the same view type. getView compares the recycled view's type, found through its
 * ADAPTER_INDEX tag, with the row's type: on a match bindView rebinds it, otherwise createView
 * wraps the output of makeItemLayout in a new window, then attaches it and lays it out. rowData
 * holds one ListItemData per data source node, and windows keeps every created window so release
 * can remove their containers.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenmevex.ageteApiDemo.R;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUIList2;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWindow;

public final class MOMLList2Adapter extends BaseAdapter {
	/**
	 *  LIST2 정보
	 */
	private MOMLUIList2 list;
	
	/**
	 * LIST2 의 데이터소스 항목별 정보
	 */
	private ArrayList rowData = new ArrayList();
	
	/**
	 * 생성한 window 를 삭제를 위해서 보관
	 */
	private ArrayList windows = new ArrayList();
	/**
	 * 생성자
	 * @param list
	 */
	public MOMLList2Adapter(MOMLUIList2 list){
		// Must be set before reloadItems, which reads the list's data source id and context.
		this.list = list;
		// 데이터를 로딩
		reloadItems();
	}
	
	/**
	 * View type 번호를 얻기 위해
	 * @param itemView
	 * @return
	 */
	private int viewTypeOf(View itemView) {
		// The tag holds the row index this view last showed; the result is that row's layout type.
		Integer nddindex = (Integer)itemView.getTag(R.id.ADAPTER_INDEX);
		return ((ListItemData)rowData.get(nddindex)).getLayoutChoice().getViewType();
	}
	/**
	 * 아이템을 위한 window 생성 : 결국 컨테이너 하나를 로딩하기 위해 윈도우가 필요하다. 
	 * @param layout
	 * @param index
	 * @return
	 */
	private MOMLUIWindow createWindow(ElementBuildInfo layout, int index) {

		// Returns null when the built layout is not a MOMLUIWindow; otherwise the window receives
		// the source attributes, the list's data source and row index, and its child elements for
		// that row.
		ElementBuildInfo binfo = layout;

		// 레이아웃 생성
		MOMLUIFrameLayout retlay = binfo.createLayout(list.getMomlContext(), null);
		
		retlay.superView = list;
		// window 인 경우만
		MOMLUIWindow windowTop = null;
		if(retlay instanceof MOMLUIWindow){
		
			windowTop = (MOMLUIWindow)retlay;
			//layout attribute 를 로딩
			windowTop.setLayoutAttrs(binfo.getAttributes());
			//부모 데이터소스 정보 설정
			windowTop.setParentDataSourceInfo(list.getDataSourceId(), index);
			//레이아웃 업데이트
			windowTop.updateLayoutMOMLAttribute();
		
			//container 읽어 들임
			windowTop.setChildElement(binfo, list.getDataSourceId(), index);
		}
		return windowTop;
	}
	
	/**
	 * Moves a recycled window from the row named by its tag to index: clears the old row's window,
	 * updates the tag and the new row, records the index with the data source, refreshes the
	 * control tree, and reruns layout only when the layout has 'auto' values.
	 */
	private void bindView(View convertView, int index) {
		MOMLUIWindow top = (MOMLUIWindow)convertView;
		Integer nddindex = (Integer)top.getTag(R.id.ADAPTER_INDEX);
		ListItemData oldItem = (ListItemData)rowData.get(nddindex);
		oldItem.setWindow(null);
		top.setTag(R.id.ADAPTER_INDEX, new Integer(index));
		ListItemData newItem = (ListItemData)rowData.get(index); 
		newItem.setWindow(top);
		// window 에 붙은 컨트롤을 얻어옴 
		MOMLUIContainer container = (MOMLUIContainer) top.childViews.get(0);
		// layout attrib 를 evaluation 하자
		new XpathManager().xpathSaveDataSource(list.getMomlContext().getId(), list.getDataSourceId(), index);

		// datasource id 를 항상 건다
		top.setParentDataSourceInfo(list.getDataSourceId(), index);
		refreshLayoutRecursive(container, newItem.isShownOnce());
		if(newItem.getLayoutChoice().hasAutoLayout(container)) {
			Logger.logDebug("LIST2", "LIST2 id:("+list.id+") LISTLAYOUT has layout 'auto' values.");
			LayoutEngine engine = new LayoutEngine(list.getMomlContext());
			engine.layout((MOMLUIContainer)container);
			engine.updateAll(container);
		}
	}
	/**
	 * Clears cached attributes, then re-evaluates them with bit 8 added to the call type unless
	 * this is the row's first window, and restores the previous type afterwards; e.g. type 1
	 * becomes 9 for the update, then 1 again. ControlView children are handled the same way, depth
	 * first.
	 */
	private void refreshLayoutRecursive(ControlView parent, boolean onlyFirstLoading) {
		parent.clearUserAndLayoutCacheAttrsByLayoutAttr(); 
		int prevFunc = parent.getFunctionCallType(); 
		if(!onlyFirstLoading) {
			parent.setFunctionCallType(prevFunc | 8);
		}
		parent.updateLayoutMOMLAttributeForReuse();
		parent.setFunctionCallType(prevFunc);
		int lastSize = parent.childViews.size(); 			
		for(int j = 0; j < lastSize; j++) {
			MOMLUIFrameLayout childfl = (MOMLUIFrameLayout) parent.childViews.get(j); 
			if(childfl instanceof ControlView) {
				refreshLayoutRecursive((ControlView)childfl, onlyFirstLoading);
			}
		}			
	}
	
	/**
	 * Rebuilds rowData with one ListItemData per data source node; a null id leaves it empty.
	 */
	private ArrayList reloadItems() {
		//데이터소스 항목 정보를 가져옴
		rowData.clear();
		if(list.getDataSourceId() != null){
			int dataSize = DataSourceManager.getDataSourceNodeSize(list.getMomlContext().getId(), list.getDataSourceId());
			for(int i = 0; i < dataSize; i++){
				ListItemData newData = new ListItemData(list, i);
				rowData.add(newData);
			}
		}
		return rowData;
	}
	
	/**
	 * 공용 레이아웃을 가져와서 컨테이너로 재조립. 
	 * @param index
	 * @return
	 */
	private ElementBuildInfo makeItemLayout(int index) {
		// Puts the chosen layout's child list in a CONTAINER inside a WINDOW that copies the
		// source's onClick and onDelete; both get the list width and auto height, e.g. width 320
		// gives '0,0,320,auto'. Returns null when the layout has no element.
		ListLayoutData layoutChosenData = ((ListItemData)rowData.get(index)).getLayoutChoice();

		ElementBuildInfo baseLayout = layoutChosenData.getElement();
		if(baseLayout == null) return null;
		ArrayList controlArr = baseLayout.getChilds();
		CallContext ccontext = new CallContext(list);
		int width = (int)list.getMOMLWidth(ccontext);

		// 컨테이너를 생성
		ElementBuildInfo ncontainer = new ElementBuildInfo();
		ncontainer.setChilds(controlArr);
		ncontainer.setName("CONTAINER");
		ncontainer.addAttr("layout", "0,0,"+width+",auto");
		ncontainer.addAttr("dataSource", list.uiElement.getAttrValue("dataSource"));
		ncontainer.setDocumentId(list.uiElement.getDocumentId());
		//src file 정보 저장
		ncontainer.setSrcFileInfo(list.uiElement.getFilePath(), list.uiElement.getLineNumber(), list.uiElement.getColumnNumber());

		// 이벤트를 가지고 있는 window 를 생성
		ElementBuildInfo binfo = new ElementBuildInfo();
		binfo.addElement(ncontainer);
		binfo.setName("WINDOW");
		binfo.addAttr("align", "relative:");
		binfo.addAttr("layout", "0,0,"+width+",auto");
		binfo.setDocumentId(list.uiElement.getDocumentId());
		//src file 정보 저장
		binfo.setSrcFileInfo(list.uiElement.getFilePath(), list.uiElement.getLineNumber(), list.uiElement.getColumnNumber());

		// 원본의 이벤트를 복제한다.
		binfo.addAttr("onClick", baseLayout.getAttrValue("onClick"));
		binfo.addAttr("onDelete", baseLayout.getAttrValue("onDelete"));
		
		return binfo;
	}

	/**
	 * view 재생성
	 * @param index
	 * @return
	 */
	private MOMLUIWindow createView(int index) {
		
		// The new window is tagged with its row, kept for release and set on the row; its
		// container joins the list's children and, if not yet parented to the list, is loaded,
		// laid out and sized by the list's ratios.
		ElementBuildInfo binfo = makeItemLayout(index);
		
		MOMLUIWindow windowTop = createWindow(binfo, index);
		
		windowTop.setTag(R.id.ADAPTER_INDEX, new Integer(index));
		windows.add(windowTop);
		ListItemData itemdata = (ListItemData)rowData.get(index);
		itemdata.setWindow(windowTop);
		// window 에 붙은 컨트롤을 얻어옴 
		MOMLUIContainer container = (MOMLUIContainer) windowTop.childViews.get(0);	
		// Container 를 list 의 자식으로 추가
		list.childViews.add(container);
		MOMLUIFrameLayout parentListView = list;
		if(container.superView != parentListView){
			// layout attrib 를 evaluation 하자
			new XpathManager().xpathSaveDataSource(list.getMomlContext().getId(), list.getDataSourceId(), index);
			// 재귀적으로 load
			if(container instanceof MOMLUIContainer) {
				container.superView = parentListView;
				((MOMLUIContainer)container).loadContainers((MOMLUIContainer)container);
				
				// layout attrib 를 evaluation 하자
				LayoutEngine engine = new LayoutEngine(list.getMomlContext());
				engine.layout((MOMLUIContainer)container);
				
				//최초의 모든 흐름
				engine.updateAll(container);
				
				// ui 에 반영
				((MOMLUIWindow)windowTop).initialUpdate();
				((ControlView)container).setPreVisibility(container, container.getVisibility(), container.getVisibility(), container.getVisibility());
			}
			CallContext ccontext = new CallContext(container);
			float width = container.getMOMLWidth(ccontext) * parentListView.getParentWidthRatio();
			float height = container.getMOMLHeight(ccontext) * parentListView.getParentHeightRatio();
		    windowTop.setLayoutParams(new AbsListView.LayoutParams((int)width, (int)height));
		}
		return windowTop;
	}
	
	public final MOMLUIContainer getContainer(int index){
		// Indexes at or past the row count give null; otherwise the row must currently have a
		// window.
		if(index < rowData.size()){
			ListItemData itemdata = (ListItemData)rowData.get(index);
			MOMLUIWindow windowTop = itemdata.getWindow();
			// 컨테이너는 window 의 첫 번째 자식
			MOMLUIContainer container = (MOMLUIContainer) windowTop.childViews.get(0);
			return container;
		}
		return null;
	}
	
	/**
	 * Removes the container of every window ever created, then forgets rows and windows, so
	 * getCount returns 0.
	 */
	public final void release() {
		// 생성한 window 의 컨테이너를 모두 지운다.
		Iterator iterator = windows.iterator();
		while(iterator.hasNext()){
			
			MOMLUIWindow windowTop = (MOMLUIWindow)iterator.next();
			if(windowTop.childViews != null && windowTop.childViews.size() > 0){
				((MOMLUIContainer)windowTop.childViews.get(0)).remove();
			}
		}
		rowData.clear();
		windows.clear();
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		int count = 0;
		if(rowData != null){
			count = rowData.size(); 
		}
		return count; 
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int index) {
		return index;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int index) {
		return index;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemViewType(int)
	 */
	@Override
	public final int getItemViewType(int position) {
		if(rowData != null && position < rowData.size()) {
			ListItemData item = ((ListItemData) rowData.get(position));
			// The first call for a row resolves its layout and caches it.
			return item.getLayoutChoice().getViewType();
		}
		return super.getItemViewType(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		// Reuse requires the same view type; rows of another type get a new window.
		if (convertView != null && (viewTypeOf(convertView) == ((ListItemData)rowData.get(index)).getLayoutChoice().getViewType())) {
			bindView(convertView, index);
		} else {
			convertView = createView(index);
		}
		return convertView;
	}

	@Override
	public final int getViewTypeCount() {
		// One view type per list layout; with none, BaseAdapter's default is used.
		int length = list.getListLayoutCount();
		return (length > 0) ? length : super.getViewTypeCount();
	}

}
