/*
 * Drives a month grid from a list of prebuilt cell views. setData takes a CalendarInfo, a list of
 * highlighted days and the cells, then derives the month's layout from a private clone of the
 * info's calendar: leading blanks, day count and trailing cells. getView flags each cell as today,
 * highlighted or selected. onItemClick reads the clicked view's Integer tag to move a month back,
 * pick a day or move a month forward, updates the shared CalendarInfo and calls the
 * CalendarDateListener. setData must run before the grid is shown, and setCallbacks before any
 * click.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Calendar;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.ui.calendar.MOMLCalendarItem;

public final class CalendarAdapter extends WindowListAdapter{
	
	private Calendar calendar;
	private CalendarListeners callbacks = null;	
	private CalendarInfo info = null;
	private ArrayList highlightDays = null;
	private ArrayList items;
	private int daysInMonth;
	private int year;
	private int month;
	/**
	 * Number of blank cells before day 1; every conversion between position and day subtracts it.
	 */
	private int startOffset;
	private int cellCount;
	private int trailingBlanks;
	
	public CalendarAdapter(MOMLContext context) {
		context.getMomlView().getContext();
	}

	//Today 확인용
	private int getTodayPosition(){
		int position = -1;
		Calendar rightNow = Calendar.getInstance();

		 // Calendar.MONTH counts from zero while month counts from one, hence the +1; in any other
		 // month the result stays -1, which matches no position. E.g. offset 3 and today the 10th
		 // give 12.
		 if (rightNow.get(Calendar.YEAR) == year && (rightNow.get(Calendar.MONTH) + 1) == month){
			  int day = rightNow.get(Calendar.DAY_OF_MONTH);
			  position = startOffset + day -1;
		 }

		return position;
	}

	private void updateFromInfo(CalendarInfo calInfo)
	{
		// The clone keeps calendar.add in onItemClick from moving the caller's calendar until the
		// result is stored back into info.
		calendar = (Calendar) calInfo.calendar.clone();
		daysInMonth = ActionHistoryManager.getDaysInMonth(calendar);
		year = ActionHistoryManager.getYear(calendar);
		month = ActionHistoryManager.getMonth(calendar);
		startOffset = ActionHistoryManager.getStartOffset(calendar);
		// Cells up to the last day, e.g. 3 leading blanks plus 30 days gives 33; getCount adds the
		// trailing cells on top.
		cellCount = startOffset + daysInMonth;
		trailingBlanks = ActionHistoryManager.getTrailingCellCount(calendar, daysInMonth);
	}
	
	private int toDayOfMonth(int position) {
		// Position 3 with startOffset 3 gives day 1; leading blanks give 0 or less, and cells
		// after the last day give more than daysInMonth.
		return position - startOffset + 1;
	}
	
	/**
	 * The lists are kept by reference, and items needs at least getCount() cell views because
	 * getView indexes it by position.
	 */
	public final void setData(CalendarInfo calInfo, ArrayList highlightDays ,ArrayList items){
		info = calInfo;
		this.highlightDays = highlightDays;
		this.items = items;
		updateFromInfo(info);
	}
	public final void setCallbacks(CalendarListeners callback)
	{
		this.callbacks = callback;
	}
	

	private boolean isHighlighted(int day)
	{
		boolean ret = false;
		// Elements must be Integers; a null or empty list highlights nothing.
		if(highlightDays != null && highlightDays.size() > 0)
		{
			for(int i=0; i<highlightDays.size(); i++)
			{
				int tmpday = ((Integer)highlightDays.get(i)).intValue();
				if(tmpday == day)
				{
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	public final int getCount() {
		// E.g. 33 day cells plus 2 trailing cells gives 35.
		return cellCount + trailingBlanks;
	}

	public final Object getItem(int pos) {
		return items.get(pos);
	}

	public final long getItemId(int pos) {
		return pos;
	}
	
	/**
	 * reusableView is ignored, so the cell stored at pos is updated and returned, and each
	 * position keeps its own view object.
	 */
	public final View getView(int pos, View reusableView,	ViewGroup parentView) {
		MOMLCalendarItem item = (MOMLCalendarItem)items.get(pos);
		final int dayOfMonth = this.toDayOfMonth(pos);

	
		boolean today = getTodayPosition() ==  pos ? true : false;
		boolean highlighted = isHighlighted(dayOfMonth);
		boolean selected  = info.day == dayOfMonth ? true : false;
		
		item.setToday(today);
		item.setHighlighted(highlighted);
		item.setSelected(selected);
		item.refresh();
		return item;
	}
	
	public final void onItemClick(AdapterView parent,
			View v, int position, long id) {
		// An untagged view does nothing, and a tag other than 0, 1 or 2 only reaches the info.day
		// assignment after the switch.
		Integer tag = (Integer)v.getTag();
		if(tag == null) return;
		int dayOfMonth = this.toDayOfMonth(position);
		switch(tag.intValue()){
		case 0: //preBtn
			// info의 날짜 setting
			calendar.add(Calendar.MONTH, -1);
			info.year = calendar.get(Calendar.YEAR);
			info.month = calendar.get(Calendar.MONTH) + 1;
			// From here info.calendar is this adapter's own calendar object, so later navigation
			// moves both.
			info.calendar = calendar;
			// Only the lower bound is applied: a leading blank such as day -2 becomes 1.
			dayOfMonth = dayOfMonth > 0 ? dayOfMonth : 1;
			info.day = dayOfMonth;
			callbacks.getCalendarListener().onClickedPreDateForCalendar(info);
			break;
		case 1: //day  
			info.day = dayOfMonth;
			
			callbacks.getCalendarListener().onChangedDateForCalendar(info);
			notifyDataSetChanged();
			// Returning skips the assignment after the switch, which this case has already made.
			return;
		case 2: //nxtBtn
			// info의 날짜 setting
			calendar.add(Calendar.MONTH, 1);
			info.year = calendar.get(Calendar.YEAR);
			info.month = calendar.get(Calendar.MONTH) + 1;
			info.calendar = calendar;
			// A value past the end of the month is clamped to the new month's length.
			int newDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			dayOfMonth = dayOfMonth > newDaysInMonth ? newDaysInMonth : dayOfMonth;
			info.day = dayOfMonth;
			callbacks.getCalendarListener().onClickedNextDateForCalendar(info);
			break;
		}
		info.day = dayOfMonth;
	}
	
}
