/*
 * Holds one lazy list row: a transparent placeholder LinearLayout until setLoadedLayout stores the
 * built frame, after which getHolder returns the loaded holder; marked is a flag the adapter reads
 * to refresh a loaded row.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.widget.LinearLayout;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public final class ListItemSlot {
	/**
	 * 로드 전 placeholder view 와 로드된 view 를 보관
	 */
	private final ViewRef slotHolder;
	private ViewRef loadedHolder = new ViewRef();
	
	/**
	 * 로드된 레이아웃이 설정되었는지 여부
	 */
	private boolean loaded;
	
	private boolean marked;
	
	public ListItemSlot(Context context) {
		loaded = false;
		slotHolder = new ViewRef();
		LinearLayout emptyView = new LinearLayout(context);
		emptyView.setBackgroundColor(0x00000000);
		slotHolder.setView(emptyView);
	}
	
	public final ViewRef getHolder() {
		return loaded ? loadedHolder : slotHolder;
	}
	
	/**
	 * Nothing sets loaded back to false, so the slot never returns to the placeholder.
	 */
	public final void setLoadedLayout(MOMLUIFrameLayout view) {
		if(loadedHolder != null){
			loadedHolder.setView(view);
			loaded = true;
		}
	}
	
	public final void setMarked(boolean marked) {
		this.marked = marked;
	}
	
	public final boolean isLoaded() {
		return loaded;
	}
	
	public final boolean isMarked() {
		return marked;
	}

}
