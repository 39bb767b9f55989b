/*
 * Converts each 24-hour time change from the picker into the date-time control's am/pm, 12-hour
 * hour and minute. It then runs the named script callback, if one is set.
 */
package org.fenmevex.moml.core.framework;

import android.widget.TimePicker;

import java.util.Calendar;

import org.fenmevex.moml.framework.pub.ui.MOMLUIDateTimePicker;

public final class TimePickerChangeListener implements TimePicker.OnTimeChangedListener {
	private Calendar calendar;
	private MOMLUIDateTimePicker picker;

	public TimePickerChangeListener(MOMLUIDateTimePicker picker) {
		this.picker = picker;
		this.calendar = Calendar.getInstance();
	}

	public final void onTimeChanged(TimePicker view, int hour, int minute) {
		// The private Calendar is used only for the conversion. Hour 0 gives am and 0, hour 13
		// gives pm and 1, and hour 12 gives pm and 0, because Calendar.HOUR runs 0 to 11.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		if(calendar.get(Calendar.AM_PM) == Calendar.AM) {
			MOMLUIDateTimePicker.storeAmPm(picker, "am");
		} else {
			MOMLUIDateTimePicker.storeAmPm(picker, "pm");
		}
		MOMLUIDateTimePicker.storeHour(picker, calendar.get(Calendar.HOUR));
		MOMLUIDateTimePicker.storeMinute(picker, minute);
	
		if(MOMLUIDateTimePicker.getCallbackName(picker)!= null) {
			picker.getMomlContext().getFuncManager().functionExecute(
					MOMLUIDateTimePicker.getCallContext(picker), MOMLUIDateTimePicker.getCallbackName(picker));
		}
	}
}
