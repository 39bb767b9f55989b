/*
 * On click, moves the calendar control's shared Calendar forward one month, copies the year and
 * one-based month into the same state, then notifies the calendar listener.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUICalendar;

public final class NextMonthClickListener implements View.OnClickListener {

	private MOMLUICalendar calendar;

	public NextMonthClickListener(MOMLUICalendar calendar) {
		this.calendar = calendar;
	}

	public final void onClick(View view) {
		java.util.Calendar cal = MOMLUICalendar.getCalendarState(calendar).calendar;
		// Calendar.add rolls the year over. For example, adding one month to month index 11 gives
		// index 0 of the next year, which is stored as month 1.
		cal.add(java.util.Calendar.MONTH, 1);
		MOMLUICalendar.getCalendarState(calendar).year = cal.get(java.util.Calendar.YEAR);
		MOMLUICalendar.getCalendarState(calendar).month  = (cal.get(java.util.Calendar.MONTH) + 1);
		MOMLUICalendar.getListenerHub(calendar).getCalendarListener().onClickedNextDateForCalendar(MOMLUICalendar.getCalendarState(calendar));
	}
}
