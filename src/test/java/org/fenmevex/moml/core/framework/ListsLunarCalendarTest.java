package org.fenmevex.moml.core.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The CALENDAR's lunar dates (holidays such as Seollal and Chuseok, and the lunar sub-text) come
 * from LunarCalendar's solar-to-Korean-lunar conversion.
 */
public class ListsLunarCalendarTest {

	private static String lunar(int y, int m, int d) {
		LunarCalendar lc = new LunarCalendar();
		lc.setDate(y, m, d);
		return lc.getValue(4) + "/" + lc.getValue(5) + "/" + lc.getValue(6);
	}

	@Test
	public void convertsAcrossMonthYearAndLeapMonthBoundaries() {
		assertEquals("2023/12/30", lunar(2024, 2, 9));
		assertEquals("2024/1/1", lunar(2024, 2, 10));
		assertEquals("2023/8/15", lunar(2023, 9, 29));
		// 2023 has a leap 2nd month: both months count as month 2
		assertEquals("2023/2/1", lunar(2023, 2, 20));
		assertEquals("2023/2/1", lunar(2023, 3, 22));
		assertEquals("2023/3/1", lunar(2023, 4, 20));
		// Korean time: the 1997 new year fell a day after the Chinese one
		assertEquals("1996/12/30", lunar(1997, 2, 7));
		assertEquals("1997/1/1", lunar(1997, 2, 8));
		// the ends of the table
		assertEquals("1900/1/1", lunar(1900, 1, 31));
		assertEquals("2100/12/1", lunar(2100, 12, 31));
		assertEquals("0/0/0", lunar(1900, 1, 30));
	}

	@Test
	public void setDayRunsOnIntoTheNextSolarMonth() {
		LunarCalendar lc = new LunarCalendar();
		lc.setDate(2024, 2, 9);
		lc.setDay(lc.getValue(3) + 1);
		assertEquals(2024, lc.getValue(1));
		assertEquals(2, lc.getValue(2));
		assertEquals(10, lc.getValue(3));
		assertEquals(1, lc.getValue(5));
		lc.setDate(2024, 1, 31);
		lc.setDay(32);
		assertEquals(2, lc.getValue(2));
		assertEquals(1, lc.getValue(3));
	}
}
