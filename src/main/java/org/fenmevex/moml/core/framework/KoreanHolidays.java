/*
 * Table of Korean public holidays, each entry given as a name, a month, a day, a numeric kind and
 * a flag. Entries marked lunar in the comments carry kind 2, the rest carry 1. The days next to
 * the New Year and harvest holidays are listed as unnamed entries. Only the Constitution Day entry
 * has false as its last argument.
 */
package org.fenmevex.moml.core.framework;

public final class KoreanHolidays {
	public static final CalendarDayInfo[] holidays = {
		new CalendarDayInfo("신정",	  1,  1,  1, true),
		new CalendarDayInfo("",  	 12, 30,  2, true), // 음력 설날(전날, 당일, 다음날)
		new CalendarDayInfo("설날",	  1,  1,  2, true), // 음력
		new CalendarDayInfo("",  	  1,  2,  2, true), // 음력
		new CalendarDayInfo("3·1절",  3,  1,  1, true),
		new CalendarDayInfo("석가탄신일", 4,  8, 2, true), // 음력
		new CalendarDayInfo("어린이날",  5,  5,  1, true),
		new CalendarDayInfo("현충일",  6,  6,  1, true),
		new CalendarDayInfo("제헌절",  7, 17,  1, false),
		new CalendarDayInfo("광복절",  8, 15,  1, true),
		new CalendarDayInfo("",        8, 14,  2, true), // 음력
		new CalendarDayInfo("추석",    8, 15,  2, true), // 음력
		new CalendarDayInfo("",        8, 16,  2, true), // 음력
		new CalendarDayInfo("개천절",  10,  3,  1, true),
		new CalendarDayInfo("한글날",  10,  9,  1, true),
		new CalendarDayInfo("성탄절",  12, 25,  1, true),
	};
}
