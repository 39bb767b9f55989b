/*
 * Callbacks that CalendarAdapter fires, each with the shared CalendarInfo, after a day pick, a
 * next-month click or a previous-month click.
 */
package org.fenmevex.moml.core.framework;

public abstract interface CalendarDateListener
{
	public abstract void onChangedDateForCalendar(CalendarInfo paramCalendarInfo);

	public abstract void onClickedNextDateForCalendar(CalendarInfo nextDateInfo);
	
	public abstract void onClickedPreDateForCalendar(CalendarInfo nextDateInfo);

}
