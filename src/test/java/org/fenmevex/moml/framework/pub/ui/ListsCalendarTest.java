package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import java.util.Arrays;

import org.junit.Test;

/**
 * CALENDAR shows a month grid with holidays (solar and lunar) and moves between months.
 */
public class ListsCalendarTest extends ControlTest {

	private static View cell(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	private static Button button(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button found = button(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void showsTheMonthWithItsHolidaysAndMovesToTheNext() throws Exception {
		open("../lists/calendar.xml", "cal");
		MOMLUICalendar calendar = find("cal");
		idleUntil(() -> screenTexts().contains("2023\ub144 9\uc6d4"));
		GridView grid = find(calendar, GridView.class);

		// September 2023 starts on a Friday: five cells of August, 30 days, no trailing cell
		assertEquals(35, grid.getAdapter().getCount());
		assertEquals(Arrays.asList("27"), texts(cell(grid, 0)));
		assertEquals(Arrays.asList("1"), texts(cell(grid, 5)));
		// Chuseok is lunar 8/15; lunar 1st and 15th days also show the lunar date
		assertEquals(Arrays.asList("29", "\ucd94\uc11d8.15"), texts(cell(grid, 33)));

		button(calendar, "RIGHT").performClick();
		idle();
		assertTrue(screenTexts().contains("2023\ub144 10\uc6d4"));
		// October 2023 starts on a Sunday: 31 days and 4 cells of November
		assertEquals(35, grid.getAdapter().getCount());
		assertEquals(Arrays.asList("3", "\uac1c\ucc9c\uc808"), texts(cell(grid, 2)));
		assertEquals(Arrays.asList("1"), texts(cell(grid, 31)));
	}

	@Test
	public void aTrailingCellOfOctoberGivesAValidNovemberDay() throws Exception {
		open("../lists/calendar.xml", "cal");
		MOMLUICalendar calendar = find("cal");
		button(calendar, "RIGHT").performClick();
		idle();
		GridView grid = find(calendar, GridView.class);
		// October 2023 ends at cell 30; cell 32 shows November 2
		grid.performItemClick(cell(grid, 32), 32, 32);
		idle();
		// a real November day, and onFlickRight already saw it
		assertEquals("2023 11", eval("{cal.year} {cal.month}"));
		assertTrue(eval("{cal.day}"), Integer.parseInt(eval("{cal.day}")) <= 30);
		assertEquals(eval("{cal.day}"), eval("{seen.text}"));
	}

	@Test
	public void theEveOfSeollalInAShortTwelfthMonthKeepsItsOwnLunarDate() throws Exception {
		open("../lists/calendar.xml", "cal");
		eval("{cal.moveDate(2025, 1, 1)}");
		idle();
		GridView grid = find(find("cal"), GridView.class);
		// January 2025 starts on a Wednesday; lunar 12/29 (Jan 28) is the eve, Jan 29 is 1/1
		assertEquals(Arrays.asList("28"), texts(cell(grid, 30)));
		assertEquals(Arrays.asList("29", "\uc124\ub0a01.1"), texts(cell(grid, 31)));
	}
}
