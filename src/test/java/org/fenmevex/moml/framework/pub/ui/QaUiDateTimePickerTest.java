package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;

import android.widget.DatePicker;
import android.widget.TimePicker;

import org.junit.Test;

/**
 * DATETIMEPICKER on qaui/picker.xml, as a date and as a time picker.
 */
public class QaUiDateTimePickerTest extends ControlTest {

	@Test
	public void datePickerKeepsThePickedDateAndRunsItsFunction() throws Exception {
		open("../qaui/picker.xml", "day");
		MOMLUIDateTimePicker day = find("day");
		DatePicker picker = find(day, DatePicker.class);
		assertEquals("2020 1 29", picker.getYear() + " " + picker.getMonth() + " " + picker.getDayOfMonth());
		assertEquals("2020-2-29", eval("{day.year}-{day.month}-{day.day}"));

		picker.updateDate(2021, 4, 6);
		assertEquals("date 2021-5-6", eval("{status.text}"));

		day.runAction("day.setDate(2019, 12, 25)");
		assertEquals("2019 11 25", picker.getYear() + " " + picker.getMonth() + " " + picker.getDayOfMonth());
	}

	@Test
	public void twoDatePickersKeepTheirOwnDates() throws Exception {
		open("../qaui/picker.xml", "later");
		assertEquals("2020-2-29 2022-7-1", eval("{day.year}-{day.month}-{day.day} {later.year}-{later.month}-{later.day}"));
	}

	@Test
	public void timePickerStartsAtItsHourAndMinute() throws Exception {
		open("../qaui/picker.xml", "clock");
		TimePicker picker = find(find("clock"), TimePicker.class);
		assertEquals("9:7", picker.getHour() + ":" + picker.getMinute());
		assertEquals("9:7 am", eval("{clock.hour}:{clock.minute} {clock.ampm}"));

		picker.setHour(15);
		assertEquals("3:7 pm", eval("{clock.hour}:{clock.minute} {clock.ampm}"));
	}
}
