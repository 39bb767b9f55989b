/*
 * Wraps a mutable Calendar as a script-facing date object, exposing its fields, formatting,
 * parsing and date arithmetic through the names registered in getObjectApiInfo. The Calendar holds
 * the current value and the setters write into it, while the year, min, sec and millisec getters
 * read cached int fields that only syncFields and their own setters refresh. One shared
 * SimpleDateFormat, built from the format pattern and the locale, parses most string arguments and
 * formats most results, so setFormat and setLocale change how later string inputs are read. Parse
 * failures mostly become a setError call on the context plus an empty string, zero or an unchanged
 * calendar.
 */
package org.fenmevex.moml.framework.pub.object;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.fenmevex.moml.core.framework.ActionHistoryManager;
import org.fenmevex.moml.core.framework.CalendarDayInfo;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.KoreanHolidays;
import org.fenmevex.moml.core.framework.LunarCalendar;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLDate extends EventDispatcher {
	public static final String CLASS_NAME = MOMLDate.class.getName();
	public static final String OBJ_NAME = "date";
	
	public static final String YEAR = "year";
	public static final String MONTH = "month";
	public static final String DAY = "day";
	public static final String HOUR = "hour";
	public static final String HOUR12 = "hour12";
	public static final String HOUR24 = "hour24";
	public static final String MIN = "min";
	public static final String SEC = "sec";
	public static final String MILLISEC = "millisec";
	
	/**
	 * locale starts as English; setLocale replaces it together with calendar and formatter so all
	 * three agree.
	 */
	private Locale locale = Locale.ENGLISH;
	private Calendar calendar = Calendar.getInstance(locale);
 
	/**
	 * Cached copies of the calendar's fields, taken at construction; month is 1-based, unlike
	 * Calendar.MONTH.
	 */
	private int year = calendar.get( Calendar.YEAR );
	private int month = calendar.get( Calendar.MONTH ) +1;
	private int day = calendar.get( Calendar.DATE );
	private int hour12 = calendar.get( Calendar.HOUR );
	private int hour24 = calendar.get( Calendar.HOUR_OF_DAY );  // 0 ~ 23
	private int min = calendar.get( Calendar.MINUTE );
	private int sec = calendar.get( Calendar.SECOND );
	private int millisec = calendar.get( Calendar.MILLISECOND );
	/**
	 * Holds the last value written by setAmPm or computed by getAmPmString; nothing writes it back
	 * into the calendar.
	 */
	private String amPm = "";
	private String format = "yyyy/MM/dd HH:mm:ss";
	
	/**
	 * Shared by parse and format calls across the class; setFormat changes its pattern in place,
	 * and setLocale swaps it for a new instance.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat(format, locale);

	public static ObjectApiInfo objApiInfo = null;

	public static ObjectApiInfo getObjectApiInfo() {
		// Each script-visible name is registered with its argument count, so an overloaded name is
		// listed once per count. A non-null second argument maps the script name to a differently
		// named Java member: script weekDay reaches getWeekDay and so returns the day name, not
		// the 0-6 number from weekDay().
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0", "1.1.0", "", MOMLDate.class.getSuperclass());
		
		objApiInfo.registerMethod("now", null, 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerProperty("locale", null, "1.1.0", "1.1.0", "");  // getLocale, setLocale
		objApiInfo.registerMethod("reset", null, 0, "1.1.0", "1.1.0", "");
		
		objApiInfo.registerProperty("year", null, "1.1.0", "1.1.0", "");
		objApiInfo.registerProperty("month", null, "1.1.0", "1.1.0", "");
		objApiInfo.registerProperty("day", null, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("weekDay", "getWeekDay", 0, "1.1.0", "1.1.0", "");
		objApiInfo.registerProperty("format", null, "1.1.0", "1.1.0", "");
		objApiInfo.registerProperty("hour24", null, "1.1.0", "1.1.0", "");
		objApiInfo.registerProperty("hour12", null, "1.1.0", "1.1.0", "");
		objApiInfo.registerProperty("ampm", "amPm", "1.1.0", "1.1.0", "");
		objApiInfo.registerProperty("min", null, "1.1.0", "1.1.0", "");
		objApiInfo.registerProperty("sec", null, "1.1.0", "1.1.0", "");
		objApiInfo.registerProperty("millisec", null, "1.1.0", "1.1.0", "");
		objApiInfo.registerProperty("date", null, "1.1.0", "1.1.0", "");  // yyyy/MM/dd HH:mm:ss   setDate, getDate
		
		objApiInfo.registerMethod("getFormatDate", null, 1, "1.1.0", "1.1.0", "");
		
		objApiInfo.registerMethod("getYear", null, 1, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("getMonth", null, 1, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("getDay", null, 1, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("getWeekDay", null, 1, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("getHour24", null, 1, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("getHour12", null, 1, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("getAmpm", "getAmPm", 1, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("getMin", null, 1, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("getSec", null, 1, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("getMillisec", null, 1, "1.1.0", "1.1.0", "");
		
		objApiInfo.registerMethod("addDate", null, 1, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("diffDate", null, 1, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("diffDay", null, 1, "1.1.0", "1.1.0", "");
		
		objApiInfo.registerMethod("add", null, 2, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("addDate", null, 2, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("diffDate", null, 2, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("diffDay", null, 2, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("getFormatDate", null, 2, "1.1.0", "1.1.0", "");
		
		objApiInfo.registerMethod("add", null, 3, "1.1.0", "1.1.0", "");
		objApiInfo.registerMethod("getFormatDate", null, 3, "1.1.0", "1.1.0", "");
		
		return objApiInfo;
	}

	public int setPropertyDouble(String attrName, double attrValue) {
		// Returns 1 when the name is handled and 0 otherwise. The int cast truncates, so 3.9 sets
		// 3. The plain "hour" name is not accepted here, only hour12 and hour24.
		if ( attrName.equals(YEAR) ) this.setYear((int)attrValue);
		else if ( attrName.equals(MONTH) ) this.setMonth((int)attrValue);
		else if ( attrName.equals(DAY) ) this.setDay((int)attrValue);
		else if ( attrName.equals(HOUR12) ) this.setHour12((int)attrValue);
		else if ( attrName.equals(HOUR24) ) this.setHour24((int)attrValue);
		else if ( attrName.equals(MIN) ) this.setMin((int)attrValue);
		else if ( attrName.equals(SEC) ) this.setSec((int)attrValue);
		else if ( attrName.equals(MILLISEC) ) this.setMillisec((int)attrValue);
		else return 0;
		
		return 1;
	}
	
	public int setPropertyString(String attrName, String attrValue) {
		// Only format and ampm are string properties; any other name returns 0.
		if ( attrName.equals("format") ) this.setFormat(attrValue);
		else if ( attrName.equals("ampm") ) this.setAmPm(attrValue);
		else return 0;
		
		return 1;
	}

	public MOMLDate(MOMLContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}

	private static long baseMillis = -1;
	private static long getBaseTimeMillis() {
		// Lazily parses the base date string with the default locale and time zone, then caches
		// its millisecond value; -1 marks it as not yet computed. diffDate and addDate treat
		// durations as offsets from this instant. If parsing fails, the fixed constant is used
		// instead.
		if (baseMillis != -1) return baseMillis;
		
		try {
			baseMillis = (new SimpleDateFormat("yyyy/MM/dd")).parse("0001/01/01").getTime();				
		} catch (ParseException e) {
			baseMillis = -62135802000000L; // 0001/01/01   
		}

		return baseMillis;
	}
	
	/** 해당 Calendar 객체의 am_pm 속성값을 리턴 (am, pm) 소문자로 리턴 **/
	private String getAmPmString(Calendar cal) {
		// Looks up the locale's AM/PM labels and indexes them by the calendar's AM_PM value (0 for
		// AM, 1 for PM). It lowercases the label and also stores it in amPm as a side effect.
		DateFormatSymbols symbols = new DateFormatSymbols(locale);
		String[] ampm = symbols.getAmPmStrings();
		amPm = ampm[cal.get(cal.AM_PM)].toLowerCase();

		return amPm;
	}
	
	public String now() {
		// Formats the clock time with the shared formatter without changing calendar or the cached
		// fields.
		Date curTime = new Date();
		return formatter.format(curTime);
	}
	
	public String reset() {
		Date curTime = new Date();
		// Loads the current time into the calendar and refreshes the cached ints through
		// syncFields, so getYear and getMin agree with it, then returns the formatted value.
		calendar.clear();
		calendar.setTime(curTime);
		syncFields();
		return getDate();
	}

	private static Locale findLocale(String locStr) {
		// Matches on exact Locale.toString() text such as ko_KR and returns null when no installed
		// locale matches; setLocale then ignores the request.
		Locale[] locales = Locale.getAvailableLocales();

	    for (Locale loc : locales) {
	        if (locStr.equals( loc.toString() ) ) return loc;
	    }
		
	    return null;
	}

	public String getLocale() {
		return locale.toString();
	}

	public void setLocale(String value) {
		Locale loc = findLocale( value );
		
		if ( loc != null ) {
			// Keeps the current pattern and the current instant while switching locale, so only
			// locale-dependent output, such as month and AM/PM names, changes.
			formatter = new SimpleDateFormat( formatter.toPattern(), loc);
			Date curTime = calendar.getTime();
			calendar = Calendar.getInstance( loc );
			calendar.setTime( curTime );
			locale = loc;
		}
	}
	
	/** 날짜 필드 동기화 **/
	private void syncFields() {
		// Copies the calendar into the cached ints. This must run after any whole-value change to
		// calendar, or getYear, getMin, getSec and getMillisec return stale values.
		year = calendar.get( Calendar.YEAR );
		month = calendar.get( Calendar.MONTH ) +1;
		day = calendar.get( Calendar.DATE );
		hour12 = calendar.get( Calendar.HOUR );
		hour24 = calendar.get( Calendar.HOUR_OF_DAY );
		min = calendar.get( Calendar.MINUTE );
		sec = calendar.get( Calendar.SECOND );
		millisec = calendar.get( Calendar.MILLISECOND );
	}
	
	/** 현재주 (월 중 몇주째인지) **/
	public int week() {
		// The week number within the month depends on the locale's first day of week and its
		// minimal days in the first week.
		return calendar.get( Calendar.WEEK_OF_MONTH );
	}
	
	/** 현재 날짜에 숫자만큼 더한 날짜 리턴 **/
	public String add(String addType, int addNum) {
		// Works on a copy of the calendar's instant, so the object's own date does not move.
		Calendar curCal = Calendar.getInstance(locale);
		curCal.setTime( calendar.getTime() );
		
		return addToCalendar(curCal, addType, addNum);
	}
	
	/** 지정한 날짜에 숫자만큼 더한 날짜 리턴 **/
	public String add(String date, String addType, int addNum) {
		// If parsing fails, the error is recorded and curCal keeps the current time, so the result
		// is the current time plus the offset.
		Calendar curCal = Calendar.getInstance(locale);
		
		try {
			curCal.setTime(formatter.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			getMomlContext().setError("date.parse", "date prase Exception", "date.add date:" + date + ", format:" + format + ", type:" + addType +", addNum:" + addNum);
		}
		
		return addToCalendar(curCal, addType, addNum);
	}
	
	/** 날짜 더한 값 리턴 (a name of its own: scripts reach add by name and count alone) **/
	public String addToCalendar(Calendar cal, String addType, int addNum) {
		// A negative addNum subtracts. The "hour" type adds on HOUR_OF_DAY. An unknown type leaves
		// the calendar unchanged and returns it formatted. Calendar.add clamps month ends, so
		// adding one month to the 31st lands on the last day of the next month.
		if (addType.equals(YEAR)) {
			cal.add(cal.YEAR, addNum);
		} else if (addType.equals(MONTH)) {
			cal.add(cal.MONTH, addNum);
		} else if (addType.equals(DAY)) {
			cal.add(cal.DATE, addNum);
		} else if (addType.equals(HOUR)) {
			cal.add(cal.HOUR_OF_DAY, addNum);
		} else if (addType.equals(MIN)) {
			cal.add(cal.MINUTE, addNum);
		} else if (addType.equals(SEC)) {
			cal.add(cal.SECOND, addNum);
		}
		
		return (formatter.format(cal.getTime()));
	}
	
	/** 날짜 뺀 값 리턴 **/
	public String diffDate(String refDate) {
		// Uses the calendar's current value, formatted with the shared pattern, as the earlier
		// date.
		return diffDate(formatter.format(calendar.getTime()), refDate);  // 현재년월일시초
	}
	
	public String diffDate(String fromDate, String refDate) {
		try {
			Date date1 = formatter.parse(fromDate);
			Date date2 = formatter.parse(refDate);
			long time1 = date1.getTime();
			long time2 = date2.getTime();
			
			long dateDiff = 0; 

			// A start later than refDate is rejected with an error and an empty result instead of
			// a negative duration.
			if (time1 > time2) {
				getMomlContext().setError("date.invalidValue", "invalid date value", fromDate + " is larger than " + refDate);
				return "";
			}
			// Shifting the gap onto the base instant turns a duration into a date that can be
			// formatted. Two inputs 26 hours apart give the base date plus one day and two hours,
			// read off the formatted fields.
			dateDiff =  time2 - time1;
			Date resultDate = new Date(dateDiff + getBaseTimeMillis());
			return (formatter.format(resultDate));  
		} catch (ParseException e) {
			e.printStackTrace();
			getMomlContext().setError("date.parse", "date prase Exception", e.getMessage() + "date.diffDate('" + fromDate + "', '" + refDate + "')");
		}
		
		return "";
	}
	
	/** 날짜 더한 값 리턴 **/
	public String addDate(String refDate) {
		return addDate(formatter.format(calendar.getTime()), refDate);  // 현재년월일시초
	}
	
	public String addDate(String fromDate, String refDate) {
		try {
			Date date1 = formatter.parse(fromDate);
			Date date2 = formatter.parse(refDate);
			long time1 = date1.getTime();
			long time2 = date2.getTime();

			// Treats refDate as a duration measured from the base instant and adds it to fromDate,
			// the reverse of diffDate. A refDate one day past the base moves fromDate forward one
			// day.
			long dateDiff = time2 + time1 - getBaseTimeMillis();
			Date resultDate = new Date(dateDiff);
			return (formatter.format(resultDate));  
		} catch (ParseException e) {
			e.printStackTrace();
			getMomlContext().setError("date.parse", "date prase Exception", e.getMessage() + "date.addDate('" + fromDate + "', '" + refDate + "')");
		}
		
		return "";
	}
	
	/** 날짜 뺀 값을 일자 단위(24시간) 리턴 **/
	public int diffDay(String refDate) {
		// Same as the two-argument form, with the calendar's current value as the start.
		return diffDay(formatter.format(calendar.getTime()), refDate);  // 현재년월일시초
	}
	
	public int diffDay(String fromDate, String refDate) {
		try {
			Date date1 = formatter.parse(fromDate);
			Date date2 = formatter.parse(refDate);
			long time1 = date1.getTime();
			long time2 = date2.getTime();

			// Moving both instants into local time before truncating makes the day boundary local
			// midnight rather than UTC midnight.
			time1 += formatter.getTimeZone().getOffset(time1);
			time2 += formatter.getTimeZone().getOffset(time2);
			// Dropping the remainder floors each time to the start of its day, so only calendar
			// days count: 23:00 on one day and 01:00 on the next give 1, not 0.
			time1 -= (time1 % (1000 * 60 * 60 * 24));
			time2 -= (time2 % (1000 * 60 * 60 * 24));
			
			// Dividing by the milliseconds in a day gives day numbers; their difference is
			// negative when refDate is earlier.
			time1 = time1 / (1000 * 60 * 60 * 24);
			time2 = time2 / (1000 * 60 * 60 * 24);
			
			return (int) (time2 - time1);  

		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// A parse failure yields 0 without any error being set on the context.
		return 0;
	}
	
	/** 현재년 **/
	public int getYear() {
		// Returns the cached field rather than the calendar, so it reflects only syncFields or
		// setYear.
		return year;
	}
	
	/** 날짜에서 년 추출 **/
	public int getYear(String date) {
		return getParsedField(date, Calendar.YEAR, "getYear");
	}
	
	private int getParsedField(String date, int calField, String methodName) {
		// Builds a fresh formatter from format and locale instead of using the shared one, and
		// returns 0 with an error recorded when parsing fails.
		SimpleDateFormat newFormatter = new SimpleDateFormat(format, locale);
		int ret = 0;
		
		try {
			Date formatDate = newFormatter.parse(date);
			Calendar curCal = Calendar.getInstance(locale);
			curCal.setTime(formatDate);
			ret = curCal.get(calField);
		} catch (Exception e) {
			e.printStackTrace();
			getMomlContext().setError("date.parse", "date prase Exception", e.getMessage() + ": date." + methodName + "('" + date + "')");
		}
		
		return ret;
	}
	
	/** 현재월 **/
	public int getMonth() {
		// Reads the calendar directly, so it reflects setMonth and lenient rollover at once.
		return calendar.get( Calendar.MONTH ) +1;
	}
	
	/** Calendar의 월은 0부터 시작하므로 1을 더해서 처리 **/
	public int getMonth(String date) {
		// A failed parse gives 1 here, because getParsedField's 0 is also incremented.
		return getParsedField(date, Calendar.MONTH, "getMonth") + 1;
	}
	
	/** 날짜에서 월 명칭 추출 **/
    public String getMonthStr(String date) {
    	// Month names always come from English symbols, whatever the locale; the 0-based MONTH
    	// value indexes the array directly.
    	Calendar curCal = Calendar.getInstance(locale);
    	Date formatDate = null;
		try {
			formatDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			getMomlContext().setError("date.parse", "date prase Exception", e.getMessage() + ": date.getMonthStr('" + date + "')");
			return "";
		}
		curCal.setTime( formatDate );
		DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
		String monthStr = dfs.getMonths()[curCal.get( Calendar.MONTH )];
		
		return monthStr;
    }	
	
	/** 현재일 **/
	public int getDay() {
		// Read from the calendar, so a lenient setDay(32) shows up as the rolled-over day.
		return calendar.get( Calendar.DATE );
	}
	
	/** 날짜에서 일 값 추출 **/
	public int getDay(String date) {
		return getParsedField(date, Calendar.DATE, "getDay");
	}
	
	/** 현재요일 (0:일요일 ~ 6:토요일) **/
	public int weekDay() {
		return calendar.get( Calendar.DAY_OF_WEEK ) -1;
	}

	/** 현재요일 **/
	public String getWeekDay() {
		// Round-trips through the formatted text of getDate, so the result depends on the current
		// pattern holding enough date fields to parse back.
		return getWeekDay(getDate());
	}
	
	/** 날짜에서 요일 추출 **/
    public String getWeekDay(String date) {
    	Calendar curCal = Calendar.getInstance(locale);
    	Date formatDate = null;
		try {
			formatDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			getMomlContext().setError("date.parse", "date prase Exception", e.getMessage() + ": date.getWeekDay('" + date + "')");
			return "";
		}
		curCal.setTime( formatDate );
		DateFormatSymbols dfs = new DateFormatSymbols(locale);
		// getWeekdays is indexed 1 to 7 in DAY_OF_WEEK order, so the Calendar value is used
		// without adjustment; the names follow the locale.
		String dayStr = dfs.getWeekdays()[ curCal.get( Calendar.DAY_OF_WEEK ) ];
		
		return dayStr;
    }

	/** 현재시간 12시간 기준 (0:12시 ~ 11:11:59) **/
	public int getHour12() {
		return calendar.get( Calendar.HOUR );
	}

	/** 12시간 기준 (0:12시 ~ 11:11:59) **/
	public void setHour12(int hour12) {
		// Sets the hour within the current AM/PM half; the cached hour24 is not updated.
		this.hour12 = hour12;
		calendar.set( Calendar.HOUR, this.hour12 );  // 다시 셋팅
	}
	
	/** 날짜에서 12시간 기준 시간 추출 **/
	public int getHour12(String date) {
		return getParsedField(date, Calendar.HOUR, "getHour12");
	}

	/** 현재시간 24시간 기준 (0 ~ 23) **/
	public int getHour24() {
		return calendar.get( Calendar.HOUR_OF_DAY );
	}
	
	/** 24시간 기준 (0 ~ 23) **/
	public void setHour24(int hour24) {
		// Only the calendar and this cached value change; hour12 keeps its old value.
		this.hour24 = hour24;
		calendar.set( Calendar.HOUR_OF_DAY, this.hour24 );  // 다시 셋팅
	}

	/** 날짜에서 24시간 기준 시간 추출 **/
	public int getHour24(String date) {
		return getParsedField(date, Calendar.HOUR_OF_DAY, "getHour24");
	}

	/** Calendar의 월은 0부터 시작하므로 1을 빼서 처리 **/
	public void setMonth(int month) {
		// The calendar is lenient, so 13 becomes January of the next year and 0 becomes December
		// of the previous one.
		this.month = month;
		calendar.set( Calendar.MONTH, this.month -1 );  //  1 : 2월
	}

	public void setDay(int day) {
		this.day = day;
		calendar.set( Calendar.DATE, this.day );
	}

	public String getFormat() {
		return format;
	}

	/**
	 * applyPattern throws on a malformed pattern before format is assigned, so the field and the
	 * shared formatter keep the old pattern together.
	 */
	public void setFormat(String format) {
		try {
			formatter.applyPattern(format);
			this.format = format;
		} catch (Exception e) {
			e.printStackTrace();
			getMomlContext().setError("date.parse", "invalid format", e.getMessage() + " : " + format);
		}
	}
	
	public String getAmPm() {
		return getAmPmString(calendar);
	}
	
	/**
	 * A parse failure is not reported, and the AM/PM of the time at the call is returned.
	 */
	public String getAmPm(String date) {
    	Calendar curCal = Calendar.getInstance(locale);
		try {
			curCal.setTime(formatter.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return getAmPmString(curCal);
	}
	
	/** am, pm 값 설정 **/
	public void setAmPm(String amPm) {
		// Stores the label only. The calendar's AM_PM field does not change, and the next getAmPm
		// call overwrites this value.
		this.amPm = amPm;
	}

	/**
	 * The cached value is refreshed only by setMin, reset and setDate.
	 */
	public int getMin() {
		return min;
	}
	
	/** 날짜에서 분 추출 **/
	public int getMin(String date) {
		return getParsedField(date, Calendar.MINUTE, "getMin");
	}

	public void setMin(int min) {
		this.min = min;
		calendar.set( Calendar.MINUTE, this.min );
	}

	public int getSec() {
		return sec;
	}

	/** 날짜에서 초 추출 **/
	public int getSec(String date) {
		return getParsedField(date, Calendar.SECOND, "getSec");
	}
	
	public void setSec(int sec) {
		this.sec = sec;
		calendar.set( Calendar.SECOND, this.sec );
	}

	public int getMillisec() {
		return millisec;
	}

	public int getMillisec(String date) {
		return getParsedField(date, Calendar.MILLISECOND, "getMillisec");
	}

	public void setMillisec(int millisec) {
		this.millisec = millisec;
		calendar.set( Calendar.MILLISECOND, this.millisec );
	}

	public void setYear(int year) {
		this.year = year;
		calendar.set( Calendar.YEAR, this.year );
	}
	
	/** yyyy/MM/dd HH:mm:ss */
	public String getDate() {
		// Formats with the shared pattern, so setFormat changes this output.
		return formatter.format(calendar.getTime());
	}

	/** 지정한 날짜로 설정 (yyyy/MM/dd HH:mm:ss)  */
	public void setDate(String date) {
		try {
			// syncFields runs only after a successful parse. On failure, the calendar and the
			// cached fields keep their old values and no error is reported.
			calendar.setTime(formatter.parse(date));
			syncFields();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	
	public String getFormatDate(String format) {
		String retDate = "";
		
		try {
			// A separate formatter leaves the shared pattern untouched; an invalid pattern is
			// reported and yields an empty string.
			SimpleDateFormat newFormatter = new SimpleDateFormat(format, locale);
			retDate = newFormatter.format( calendar.getTime() );
		} catch (Exception e) {
			e.printStackTrace();
			getMomlContext().setError("date.parse", "date prase Exception", e.getMessage() + ": date.getFormatDate(\'" + format + "')");
		}		
		
		return retDate;
	}
	
	public String getFormatDate(String src, String fmt) {
		if (!MOMLMisc.isNotEmpty(src)) return "";
		
		String retDate = "";
		
		try {
			// Parses src with the current format and then renders it with fmt. With the default
			// pattern and fmt yyyyMMdd, the time part is dropped and the separators removed.
			SimpleDateFormat newFormatter = new SimpleDateFormat(format, locale);
			Date parsed = newFormatter.parse( src );
			newFormatter = new SimpleDateFormat(fmt, locale);
			retDate = newFormatter.format( parsed );
		} catch (Exception e) {
			e.printStackTrace();
			getMomlContext().setError("date.parse", "date prase Exception", e.getMessage() + ": date.getFormatDate(\'" + src + "', \'" + fmt + "')");
		}		
		
		return retDate;
	}
	
	@Deprecated
	public String getFormatDate(String format, String toFormat, String src) {
		// Reports a deprecation error on every call before converting. The local formatter shadows
		// the shared one, and a parse failure returns null.
		if (!MOMLMisc.isNotEmpty(src)) return "";
		getMomlContext().setError("deprecated", null, "\"date.getFormatDate(3)\" is deprecated, use \"getFormatDate(2)\".");
		
		SimpleDateFormat formatter = new SimpleDateFormat ( format, locale);
		
		String retDate = null;
		Date today = new Date();
		
		try {
			Date parsedSrc = formatter.parse(src);
			
			formatter = new SimpleDateFormat ( toFormat, locale);
			
			retDate = formatter.format( parsedSrc );
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return retDate;
	}
	
	/** 공휴일 여부 확인 (공휴일인 경우 1, 아닌 경우 0) **/
	public int isHoliday(String src) {
		// Parses with the shared format and returns 1 for Sunday. It then scans the first 16
		// entries of KoreanHolidays.holidays: type 1 entries match on solar month and day and need
		// their holiday flag, and type 2 entries match on the LunarCalendar values or through
		// ActionHistoryManager.matchesKeyEntry. A parse failure is reported and returns 0.
		Calendar cal = Calendar.getInstance(locale);
		LunarCalendar lc =  new LunarCalendar();
		Date date = null;
		CalendarDayInfo[] solarHolidays = KoreanHolidays.holidays;
		
		try {
			date = formatter.parse(src);
		} catch (ParseException e) {
			e.printStackTrace();
			getMomlContext().setError("date.parse", "date prase Exception", e.getMessage() + ": date.isHoliday('" + src + "')");
			return 0;
		}
		long msLng = date.getTime();
		cal.setTimeInMillis(msLng); // Date 객체를 Calendar 로 변환
		
		// The lunar date must be set before the loop, because type 2 entries read it.
		lc.setDate(cal.get(Calendar.YEAR), cal.get(cal.MONTH)+1, cal.get(cal.DATE)); //lunar 달력 날짜 setting 됨.
		
		// DAY_OF_WEEK minus 1 is 0 only for Sunday.
		if ((cal.get(Calendar.DAY_OF_WEEK) - 1) == 0) {  // 일요일
			
			return 1;
		} else {
			for (int i = 0; i < 16; i++) {
				if (solarHolidays[i].getType() == 1) {
					if (cal.get(Calendar.MONTH)+1 == solarHolidays[i].getMonth() && cal.get(Calendar.DATE) == solarHolidays[i].getDay() && solarHolidays[i].isHoliday()) {
						return 1;
					}
				} else if (solarHolidays[i].getType() == 2) {
					// 음력 월(5), 음력 일(6) 비교
					if ((lc.getValue(5) == solarHolidays[i].getMonth() && lc.getValue(6) == solarHolidays[i].getDay())
							|| ActionHistoryManager.matchesKeyEntry(lc, solarHolidays[i])) {
						return 1;
					}
				}
			}
		}
		
		return 0;
	}
}
