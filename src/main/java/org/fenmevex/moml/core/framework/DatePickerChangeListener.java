/*
 * Copies each date change from the picker into the date-time control, then runs the control's
 * named script callback in its stored call context.
 */
package org.fenmevex.moml.core.framework;

import android.widget.DatePicker;

import org.fenmevex.moml.framework.pub.ui.MOMLUIDateTimePicker;

public final class DatePickerChangeListener implements DatePicker.OnDateChangedListener {
	
	private MOMLUIDateTimePicker picker;

	public DatePickerChangeListener(MOMLUIDateTimePicker picker) {
		this.picker = picker;
	}

	public final void onDateChanged(DatePicker view, int year, int month,
			int day) {
		MOMLUIDateTimePicker.storeYear(picker, year);
		// DatePicker months are zero-based, so January (0) is stored as 1.
		MOMLUIDateTimePicker.storeMonth(picker, month + 1);
		MOMLUIDateTimePicker.storeDay(picker, day);
		
		// The callback runs only when a name is set. The stored fields are updated either way.
		if(MOMLUIDateTimePicker.getCallbackName(picker) != null) {		
			picker.getMomlContext().getFuncManager().functionExecute(
					MOMLUIDateTimePicker.getCallContext(picker), MOMLUIDateTimePicker.getCallbackName(picker));
		}
	}
}
