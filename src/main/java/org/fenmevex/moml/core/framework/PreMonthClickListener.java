/*
 * On click, moves the calendar control's shared Calendar back one month, copies the year and
 * one-based month into the same state, then notifies the calendar listener.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUICalendar;

public final class PreMonthClickListener implements View.OnClickListener {

	private MOMLUICalendar calendar;

	public PreMonthClickListener(MOMLUICalendar calendar) {
		this.calendar = calendar;
	}

	public final void onClick(View view) {
		java.util.Calendar cal = MOMLUICalendar.getCalendarState(calendar).calendar;
		// Calendar.add rolls the year back. For example, month index 0 minus one gives index 11 of
		// the previous year, which is stored as month 12.
		cal.add(java.util.Calendar.MONTH, -1);
		MOMLUICalendar.getCalendarState(calendar).year = cal.get(java.util.Calendar.YEAR);
		MOMLUICalendar.getCalendarState(calendar).month  = (cal.get(java.util.Calendar.MONTH) + 1);
		MOMLUICalendar.getListenerHub(calendar).getCalendarListener().onClickedPreDateForCalendar(MOMLUICalendar.getCalendarState(calendar));
	}
}
