/*
 * Holds references to the views of a calendar screen: the header layout, the title text and title
 * item, the grid container and grid, and the previous and next buttons. It lets code that builds
 * the screen hand them to code that updates it.
 */
package org.fenmevex.moml.core.framework;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fenmevex.moml.framework.ui.calendar.MOMLCalendarTitleItem;

/**
 * There is no constructor logic, so each getter returns null until its setter runs; the holder
 * never creates, attaches or lays out a view.
 */
public final class CalendarViewHolder{

		
	private LinearLayout headerLayout;
	private TextView titleText;
	private FrameLayout gridContainer;
	private MOMLCalendarTitleItem titleItem;
	private GridView gridView;
	private Button prevButton;
	private Button nextButton;
	
	public MOMLCalendarTitleItem getTitleItem() {
		return titleItem;
	}

	public void setPrevButton(Button button) {
		prevButton = button;
	}

	public void setGridContainer(FrameLayout gridContainer) {
		this.gridContainer = gridContainer;
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public void setHeaderLayout(LinearLayout headerLayout) {
		this.headerLayout = headerLayout;
	}

	public void setTitleText(TextView titleText) {
		this.titleText = titleText;
	}

	public void setTitleItem(MOMLCalendarTitleItem titleItem) {
		this.titleItem = titleItem;
	}

	public LinearLayout getHeaderLayout() {
		return headerLayout;
	}

	public void setNextButton(Button nextButton) {
		this.nextButton = nextButton;
	}

	public FrameLayout getGridContainer() {
		return gridContainer;
	}

	public GridView getGridView() {
		return gridView;
	}
	
	public Button getPrevButton() {
		return prevButton;
	}

	public Button getNextButton() {
		return nextButton;
	}

	public TextView getTitleText() {
		return titleText;
	}

}
