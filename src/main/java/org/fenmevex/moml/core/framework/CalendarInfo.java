package org.fenmevex.moml.core.framework;

import java.util.Calendar;

/**
 * State of a CALENDAR: the shown month (calendar sits on its first day), the selected date and the
 * grid figures. The grid starts with startOffset cells of the previous month (which has
 * prevMonthDays days); the month's days end at cell endOffset; cellCount cells fill lineCount
 * rows of 7.
 */
public class CalendarInfo {
	public Calendar calendar;
	public int year;
	public int month;
	public int day;
	public int daysInMonth;
	public int startOffset;
	public int endOffset;
	public int prevMonthDays;
	public int cellCount;
	public int lineCount;
}
