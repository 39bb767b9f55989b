package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertEquals;

import android.widget.DatePicker;
import android.widget.TimePicker;

import org.fenmevex.moml.framework.pub.ui.ControlTest;
import org.junit.Test;

/**
 * The datetimePicker object sets the pickers of qaobj/picker.xml from the page's script.
 */
public class QaObjDateTimePickerTest extends ControlTest {
	@Test
	public void setsDateAndTimeOfThePickers() throws Exception {
		open("../qaobj/picker.xml", "clock");
		DatePicker date = find(find("day"), DatePicker.class);
		TimePicker time = find(find("clock"), TimePicker.class);
		assertEquals("2021 4 6", date.getYear() + " " + date.getMonth() + " " + date.getDayOfMonth());
		assertEquals("15:30", time.getHour() + ":" + time.getMinute());
	}
}
