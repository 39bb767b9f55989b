package org.fenmevex.moml.core.framework;

/**
 * A named day of the year: month and day in the solar (calendarType 1) or lunar (2) calendar, and
 * whether it is a holiday.
 */
public final class CalendarDayInfo {
	private final String name;
	private final int month;
	private final int day;
	private final int calendarType;
	private final boolean holiday;

	public CalendarDayInfo(String name, int month, int day, int calendarType, boolean holiday) {
		this.name = name;
		this.month = month;
		this.day = day;
		this.calendarType = calendarType;
		this.holiday = holiday;
	}

	public String getName() {
		return name;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getCalendarType() {
		return calendarType;
	}

	public int getType() {
		return calendarType;
	}

	public boolean isHoliday() {
		return holiday;
	}
}
