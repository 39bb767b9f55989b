package org.fenmevex.moml.core.framework;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fenmevex.moml.framework.ui.calendar.MOMLCalendarTitleItem;

/**
 * Holds references to the calendar's header, title, grid and navigation buttons. Each getter
 * returns null until its setter has been called.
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

	public void setGridContainer(FrameLayout gridContainer2) {
		gridContainer = gridContainer2;
	}

	public void setGridView(GridView gridView2) {
		gridView = gridView2;
	}

	public void setHeaderLayout(LinearLayout headerLayout2) {
		headerLayout = headerLayout2;
	}

	public void setTitleText(TextView titleText2) {
		titleText = titleText2;
	}

	public void setTitleItem(MOMLCalendarTitleItem titleItem2) {
		titleItem = titleItem2;
	}

	public LinearLayout getHeaderLayout() {
		return headerLayout;
	}

	public void setNextButton(Button nextButton2) {
		nextButton = nextButton2;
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
