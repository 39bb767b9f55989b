/*
 * Wraps an Android DatePicker or TimePicker in a layout control and builds only the picker that
 * the evaluated "type" attribute selects, during setMOMLAttribute. setPickerType first seeds year,
 * month and day, or am/pm, hour and minute, from the clock. It then lets element attributes
 * override those values, creates the picker, reads the optional onChangeSelect callback and adds
 * the picker to fill the layout. Both pickers share one set of fields. Months are stored 1-based
 * and are turned into the DatePicker's 0-based month only inside initDatePicker.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import org.fenmevex.moml.core.framework.DatePickerChangeListener;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.ExpressionEvaluator;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.TimePickerChangeListener;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * Shows either a DatePicker or a TimePicker, chosen by the "type" attribute. Each picker keeps its
 * own year, month and day.
 */
public class MOMLUIDateTimePicker extends ControlView{

	/**
	 * Created by setPickerType for the matching type; null until then.
	 */
	private DatePicker datePicker;
	private TimePicker timePicker;
	private DatePicker.OnDateChangedListener dateChangedListener=new DatePickerChangeListener(this);
	private TimePicker.OnTimeChangedListener timeChangedListener=new TimePickerChangeListener(this);
	/**
	 * Method name cut from the onChangeSelect attribute; like callContext, it stays null when that
	 * attribute is absent.
	 */
	private String callbackName;
	private CallContext callContext;
	private int day;
	/**
	 * Lowercase "am" or "pm" when seeded from the clock; setHour and setTimePicker compare it with
	 * "pm".
	 */
	private String amPm;
	/**
	 * Kept on the 24-hour scale: 0 to 23 from the clock, and a pm hour below 12 read from
	 * attributes gets 12 added.
	 */
	private int hour;
	private int minute;
	/**
	 * 1-based (March is 3), unlike Calendar.MONTH and DatePicker, which count from 0.
	 */
	private int month;
	/**
	 * Null until setPickerType runs; getActivePicker calls equals on it.
	 */
	private String pickerType;
	private int year;
	public static ObjectApiInfo objApiInfo;
	
	public MOMLUIDateTimePicker(MOMLContext context, MOMLUIFrameLayout pparent, ElementBuildInfo buildInfo) {
		super(context, pparent, buildInfo);
	}

	/**
	 * Any type other than "time" yields the date picker field.
	 */
	private View getActivePicker() {
		if (pickerType.equals("date"))
			return datePicker;
		else if (pickerType.equals("time"))
			return timePicker;
		else
			return datePicker;
	}

	/**
	 * Returns null until readChangeCallback finds an onChangeSelect attribute, and so does
	 * getCallContext.
	 */
	public static String getCallbackName(MOMLUIDateTimePicker pickerAttr) {
		return pickerAttr.callbackName;
	}

	/**
	 * The static store methods write only the field. Unlike setYear or setHour, they never touch
	 * the picker, so a value can be recorded without re-initialising it.
	 */
	public static void storeYear(MOMLUIDateTimePicker pickerAttr, int yearValue) {
		pickerAttr.year=yearValue;
	}

	public static void storeHour(MOMLUIDateTimePicker pickerAttr,int hourValue) {
		pickerAttr.hour=hourValue;
	}

	public static void storeAmPm(MOMLUIDateTimePicker pickerAttr, String amPmValue) {
		pickerAttr.amPm=amPmValue;
	}

	public static CallContext getCallContext(MOMLUIDateTimePicker pickerAttr) {
		return pickerAttr.callContext;
	}

	private void loadCurrentDate() {
		final Calendar currentDate;
		currentDate=Calendar.getInstance();
		year=currentDate.get(Calendar.YEAR);
		// Adds 1 because Calendar months start at 0: in March Calendar.MONTH is 2, and month
		// becomes 3.
		month=currentDate.get(Calendar.MONTH)+1;
		day=currentDate.get(Calendar.DAY_OF_MONTH);
	}

	public static void storeMonth(MOMLUIDateTimePicker pickerAttr, int monthValue) {
		pickerAttr.month=monthValue;
	}

	public static void storeMinute(MOMLUIDateTimePicker pickerAttr, int minuteValue) {
		pickerAttr.minute=minuteValue;
	}

	private void loadCurrentTime() {
		final Calendar currentTime;
		final String[] amPmTable;
		currentTime=Calendar.getInstance();
		// English symbols give "AM" or "PM" whatever the device locale, lowercased to the form the
		// setters compare against. At 15:40 this yields amPm "pm", hour 15 and minute 40.
		amPmTable=(new DateFormatSymbols(Locale.ENGLISH)).getAmPmStrings();
		amPm=(amPmTable[currentTime.get(Calendar.AM_PM)]).toLowerCase();
		hour=currentTime.get(Calendar.HOUR_OF_DAY);
		minute=currentTime.get(Calendar.MINUTE);
	}

	public static void storeDay(MOMLUIDateTimePicker pickerAttr, int dayValue) {
		pickerAttr.day=dayValue;
	}

	private void createDatePicker() {
		final String yearValue;
		final String monthValue;
		final String dayValue;
		yearValue = uiElement.getAttrValue("year");
		monthValue = uiElement.getAttrValue("month");
		dayValue = uiElement.getAttrValue("day");
		// Each attribute overrides only its own clock value, and a missing one keeps today's. The
		// month attribute is taken as 1-based: month="12" reaches init as 11.
		if(yearValue!=null)
		{
			year=Integer.parseInt(yearValue);
		}
		if(monthValue!=null)
		{
			month=Integer.parseInt(monthValue);
		}
		if(dayValue!=null)
		{
			day=Integer.parseInt(dayValue);
		}
		// Created after the fields are settled, because initDatePicker passes them and the
		// listener in a single init call.
		datePicker=new DatePicker(getWindowContext());
		initDatePicker();
	}

	private void readChangeCallback() {
		String onChangeSelect=null;
		onChangeSelect = uiElement.getAttrValue("onChangeSelect");
		if(onChangeSelect!=null)
		{
			callContext=new CallContext(this);
			// Keeps the text between the first "." and the first "}", so "${page.onPick}" gives
			// "onPick". With no ".", the cut starts at index 0.
			callbackName = onChangeSelect.substring(onChangeSelect.indexOf(".")+1, onChangeSelect.indexOf("}"));
		}
	}

	/**
	 * Does nothing without a date picker, so setYear, setMonth and setDay in time mode only update
	 * fields. It subtracts 1 to match DatePicker's 0-based months.
	 */
	private void initDatePicker() {
		if(datePicker!=null)
			datePicker.init(year, month-1, day, dateChangedListener);
	}

	public String getAmPm() {
		return amPm;
	}

	/**
	 * The picker the type selected, or null when none has been built.
	 */
	@Override
	public View getCtrlView() {
		return getActivePicker();
	}

	public int getDay() {
		return day;
	}
	
	/**
	 * Returns null for every name, so this class supplies no attribute defaults.
	 */
	@Override
	protected final String getDefaultAttrValue(String attrName) {
		return null;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getMonth() {
		return month;
	}

	public String getPickerType() {
		return pickerType;
	}
	
	public int getYear() {
		return year;
	}

	public void setAmPm(String amPm) {
		this.amPm = amPm;
	}

	/**
	 * Does nothing until a date picker exists. Each value goes through Integer.toString and back
	 * through parseInt, so every field ends equal to its argument, with month taken as 1-based.
	 */
	public void setDatePicker(int yearValue, int monthValue, int dayValue) {
		if(datePicker!=null)
		{
			final String yearValues;
			final String monthValues;
			final String dayValues;
			
			yearValues = Integer.toString(yearValue);
			monthValues = Integer.toString(monthValue);
			dayValues = Integer.toString(dayValue);
			if(yearValues!=null)
			{
				year=Integer.parseInt(yearValues);
			}
			if(monthValues!=null)
			{
				month=Integer.parseInt(monthValues);
			}
			if(dayValues!=null)
			{
				day=Integer.parseInt(dayValues);
			}
			initDatePicker();
		}
	}
	
	public void setDay(int day) {
		this.day = day;
		initDatePicker();
	}

	public void setHour(int hour) {
		// Takes a 12-hour value: with amPm "pm", 3 becomes 15 before it reaches the picker.
		if(amPm.equals("pm")){
			this.hour=hour+12;
		}else{
			this.hour = hour;
		}
		timePicker.setCurrentHour(this.hour);
	}
	
	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		// Passes the raw attribute text, which setPickerType evaluates itself. The picker is built
		// here, after the base attributes are applied.
		setPickerType(getAttrValue("type"));
		
	}

	public void setMinute(int minute) {
		this.minute = minute;
		timePicker.setCurrentMinute(this.minute);
	}

	public void setMonth(int month) {
		this.month = month;
		initDatePicker();
	}
	
	public void setPickerType(String pickerType) {
		
		// The attribute text is evaluated as an expression, and its result becomes the type.
		ExpressionEvaluator evaluator=new ExpressionEvaluator(getMomlContext(), new CallContext(this), null);
		String strType=evaluator.evaluateAttr(pickerType);
		this.pickerType = strType;
		// Only a null argument falls back to "date"; otherwise the evaluated result is used as it
		// is.
		if(pickerType==null)
			this.pickerType="date";
		
		// The clock is read first so the create step overrides only the fields that attributes
		// name. A type that is neither "date" nor "time" builds nothing.
		if (this.pickerType.equals("date")) {
			loadCurrentDate();
			createDatePicker();
			readChangeCallback();
			this.addView(datePicker);
			datePicker.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		} else if (this.pickerType.equals("time")) {
			loadCurrentTime();
			setTimePicker();
			readChangeCallback();
			this.addView(timePicker);
			timePicker.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		}
	}
	
	/**
	 * Attribute values override the current time seeded by loadCurrentTime. An hour below 12 gets 12
	 * added when the "ampm" attribute is "pm", and the picker only displays it in 12-hour form.
	 */
	public void setTimePicker() {
		final String amPmValue;
		final String hourValue;
		final String minuteValue;
		amPmValue = uiElement.getAttrValue("ampm");
		hourValue = uiElement.getAttrValue("hour");
		minuteValue = uiElement.getAttrValue("minute");
		if(amPmValue!=null)
		{
			amPm=amPmValue;
		}
		if(hourValue!=null)
		{
			hour=Integer.parseInt(hourValue);
			if("pm".equals(amPmValue) && hour<12)
				hour+=12;
		}
		if(minuteValue!=null)
		{
			minute=Integer.parseInt(minuteValue);
		}
		timePicker=new TimePicker(getWindowContext());
		timePicker.setIs24HourView(false);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		// Set last, as the date picker's init does: the listener stores each change into the
		// fields read above.
		timePicker.setOnTimeChangedListener(timeChangedListener);
	}
	
	/**
	 * Does nothing until a time picker exists. The pm shift applies only to hours below 12, so 12
	 * stays 12. amPm changes only for a non-null argument, and the hour and minute fields are left
	 * as they were.
	 */
	public void setTimePicker(String amPm, int hour, int minute) {
		if(timePicker!=null){
			if(amPm!=null){
				this.amPm=amPm;
				if(amPm.equals("pm") && hour< 12){
					hour+=12;
				}
			}
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
		}
	}
	
	public void setYear(int year) {
		this.year = year;
		initDatePicker();
	}
	
	/**
	 * Built on the first call and kept in the static field, with ControlView, the superclass, as
	 * the parent type. "ampm" and "type" map to the names AmPm and pickerType, which match the
	 * accessors above.
	 */
	public static ObjectApiInfo getObjectApiInfo()
	{
		if(objApiInfo == null)
		{	
			String momlVer = "1.0.0";
	    	String rtLocation = "";
	    	String funcName = "DATETIMEPICKER";		
	    	objApiInfo = ObjectApiInfo.createObjectApiInfo(funcName, momlVer, momlVer, rtLocation, MOMLUIDateTimePicker.class.getSuperclass());
	    	objApiInfo.registerProperty("year", null, momlVer, momlVer, "");
	    	objApiInfo.registerProperty("month", null, momlVer, momlVer, "");
	    	objApiInfo.registerProperty("day", null, momlVer, momlVer, "");
	    	objApiInfo.registerProperty("ampm", "AmPm", momlVer, momlVer, "");
	    	objApiInfo.registerProperty("hour", null, momlVer, momlVer, "");
	    	objApiInfo.registerProperty("minute", null, momlVer, momlVer, "");
	    	objApiInfo.registerProperty("type", "pickerType", momlVer, momlVer, "");
	    	objApiInfo.registerMethod("setDate", "setDatePicker", 0, momlVer, momlVer, "");
	    	objApiInfo.registerMethod("setDate", "setDatePicker", 3, momlVer, momlVer, "");
	    	objApiInfo.registerMethod("setTime", "setTimePicker", 0, momlVer, momlVer, "");
	    	objApiInfo.registerMethod("setTime", "setTimePicker", 3, momlVer, momlVer, "");
		}
		return objApiInfo;
	}
}
