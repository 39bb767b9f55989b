/*
 * A month-view calendar control that builds a header bar, a weekday title row and a day grid, and
 * fills the grid with one cell per day, including the spill-over days of the previous and next
 * month. The displayed month lives in a Calendar that is set to day 1 and shared between
 * currentCalendar and calendarState.calendar. Every month change runs the same steps in order:
 * computeMonthLayout counts cells and rows, applyMetrics sizes the views from the control width,
 * and refreshGrid rebuilds the cells. Days taken from a bound data source are marked in the grid.
 * Prev/next buttons, horizontal flicks and script methods all lead back to that sequence.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.fenmevex.moml.core.framework.ActionHistoryManager;
import org.fenmevex.moml.core.framework.CalendarAdapter;
import org.fenmevex.moml.core.framework.CalendarDateListener;
import org.fenmevex.moml.core.framework.CalendarDayInfo;
import org.fenmevex.moml.core.framework.CalendarDimens;
import org.fenmevex.moml.core.framework.CalendarInfo;
import org.fenmevex.moml.core.framework.CalendarLayout;
import org.fenmevex.moml.core.framework.CalendarLayoutMetrics;
import org.fenmevex.moml.core.framework.CalendarListeners;
import org.fenmevex.moml.core.framework.CalendarViewHolder;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.FlickListener;
import org.fenmevex.moml.core.framework.LunarCalendar;
import org.fenmevex.moml.core.framework.NextMonthClickListener;
import org.fenmevex.moml.core.framework.PreMonthClickListener;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.ui.calendar.MOMLCalendarItem;
import org.fenmevex.moml.framework.ui.calendar.MOMLCalendarTitleItem;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUICalendar extends ControlView implements CalendarDateListener, FlickListener {

	public static ObjectApiInfo objApiInfo;
	
	/**
	 * Holds the displayed year, month and selected day plus the cell counts from
	 * computeMonthLayout; it is handed to the adapter and replaced wholesale by the listener
	 * callbacks.
	 */
	private CalendarInfo calendarState;
	private LinearLayout controlBar;
	private FrameLayout calendarContainer;
	private GridView gridView;
	private CalendarAdapter gridAdapter;
	private TextView titleView;
	private MOMLCalendarTitleItem weekTitleView;
	private Button preButton;
	private Button nextButton;
	
	private CalendarLayout viewBuilder;
	private CalendarLayoutMetrics metrics;
	
	/**
	 * Static, so one pending touch-down is shared by every calendar instance, not tracked per
	 * control.
	 */
	private static boolean touchDown = false;

	private CalendarListeners listenerHub = null;
	/**
	 * After the constructor and after moveToDate or a prev/next callback, this is the same
	 * Calendar object as calendarState.calendar, so moving one moves the other.
	 */
	private Calendar currentCalendar = null;
	/**
	 * Boxed Integer day numbers of the displayed month that have data items, or null when no data
	 * was loaded.
	 */
	private ArrayList markedDays = null;
	private MOMLCalendarData dataItem;
	/**
	 * Every item read from the data source, across all months; filtered per month by
	 * collectMarkedDays.
	 */
	private ArrayList dataItems= new ArrayList();
	private float downX = 0, downY = 0, upX = 0, upY = 0, moveY = 0;
	/**
	 * Last auto height reported to the layout, so applyMetrics asks for a relayout only when the
	 * height actually changes.
	 */
	private float autoHeight = 0;
	
	private View.OnClickListener preClickListener = new PreMonthClickListener(this);
	private View.OnClickListener nextClickListener = new NextMonthClickListener(this);
	
	/**
	 * Creates the calendar state and registers this control as both the date listener and the
	 * flick listener in listenerHub. With build info, it sets the month from the attributes and
	 * builds the views; initialUpdate later sizes and fills them.
	 */
	public MOMLUICalendar(MOMLContext momlContext, MOMLUIFrameLayout root, ElementBuildInfo buildInfo) {	
		super(momlContext, root, buildInfo);
		
		currentCalendar = Calendar.getInstance();
		
		calendarState = new CalendarInfo();
		
		metrics = new CalendarLayoutMetrics();
		
		getMomlContext(); 
		listenerHub = new CalendarListeners();
		
		listenerHub.setCalendarListener(this);
		listenerHub.setFlickListener(this);
		
		if ( buildInfo != null ){
			// moml attribute initialize
			applyAttributes(buildInfo, currentCalendar);
			calendarState.calendar = currentCalendar;
			// calendar layout.
			initCalendarView();			
		}
	}	
	
	/**
	 * If any of year, month or day is missing, or all three are empty, the current month is used.
	 * Otherwise the parsed values are used, so month "3" becomes Calendar.MONTH 2. The Calendar is
	 * always moved to day 1, and the requested day is kept only as calendarState.day, the selected
	 * day. The cell layout is then recomputed for that month.
	 */
	private void applyAttributes(ElementBuildInfo buildInfo, Calendar calendar) {
		String sYear, sMonth, sDay;
		int iYear, iMonth, iDay;
		sYear = buildInfo.getAttrValue("year");
		sMonth = buildInfo.getAttrValue("month");
		sDay = buildInfo.getAttrValue("day");	
		if ( sYear == null || sMonth == null || sDay == null ) {
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendarState.year = calendar.get(Calendar.YEAR);	
			calendarState.month = calendar.get(Calendar.MONTH) + 1;
		} else {
			if ( sYear.equals("") && sMonth.equals("") && sDay.equals("") ) {
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendarState.year = calendar.get(Calendar.YEAR);	
				calendarState.month = calendar.get(Calendar.MONTH) + 1;
			} else {
				iYear = MOMLMisc.parseInt(sYear);
				iMonth = MOMLMisc.parseInt(sMonth);
				iDay = MOMLMisc.parseInt(sDay);
						
				calendar.set(Calendar.YEAR, iYear);
				calendar.set(Calendar.MONTH, iMonth - 1);
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendarState.year = iYear;	
				calendarState.month = iMonth;
				calendarState.day = iDay;
			}
		}
		
		computeMonthLayout();
	}

	/**
	 * Requires that the constructor has run; it fetches the header, title, grid and buttons from
	 * the view builder, wires the prev/next buttons, and adds the three rows in display order:
	 * control bar, weekday titles, grid.
	 */
	public void initCalendarView() {
		if ( viewBuilder == null )
			viewBuilder = new CalendarLayout(getWindowContext());
		
		viewBuilder.createViews();
		CalendarViewHolder viewHolder = viewBuilder.getViews();			
		
		controlBar = viewHolder.getHeaderLayout();
		weekTitleView = viewHolder.getTitleItem();
		
		gridView = viewHolder.getGridView();
		calendarContainer = viewHolder.getGridContainer();
		
		preButton = viewHolder.getPrevButton();
		nextButton = viewHolder.getNextButton();
		titleView = viewHolder.getTitleText();		
		
		preButton.setOnClickListener(preClickListener);
		nextButton.setOnClickListener(nextClickListener);
		
		addView(controlBar);
		addView(weekTitleView);
		addView(calendarContainer);
	}

	/**
	 * Does nothing until initCalendarView has created viewBuilder; otherwise it pushes the current
	 * metrics and lets the builder position the views.
	 */
	public void updateCalendarView(ElementBuildInfo attributes) {
		if ( attributes != null && viewBuilder != null ) {
			viewBuilder.setMetrics(metrics);
			viewBuilder.layoutViews();
		}
	}

	@Override
	public float getMOMLHeight(CallContext context) {
		// When layout value 3 is "auto" (any case), the height comes from the computed calendar
		// metrics instead of the superclass.
		String attr = getLayoutValueStr(3);
		if ( attr != null && attr.equalsIgnoreCase("auto") ) {
			return computeAutoHeight();
		}
		return super.getMOMLHeight(context);
	}
	
	/**
	 * Scales every dimension from a 320-pixel base width; narrower layouts are still drawn at 320.
	 * It must run after computeMonthLayout because the total height depends on lineCount.
	 */
	private void applyMetrics() { 
		int calWidth = 320;
		int layoutWidth = (int)ctrlLayoutValues[2];
		
		if ( layoutWidth > 320 )
			calWidth = layoutWidth;

		// For a layout width of 480, scale is 1.5, the cell size is 60 and the left padding is 45.
		float scale = calWidth / 320.0f;
		
		metrics.setFooterHeight(scale);
		metrics.setRowHeight(scale);
		
		int lineCount = calendarState.lineCount;
		
		// cell width with a one-pixel gap per scale unit between the seven columns
		float titleHeight = (calWidth - (int) scale * 6) / 7;
		// The width math uses integers and (int)scale, so at width 480 the gap is 1, not 1.5: (480
		// - 6) / 7 = 67, fWidth = 7 * 67 + 6 = 475, and the header height is (480 - 475) / 2 =
		// 2.5.
		float fWidth = 7 * titleHeight + (int) scale * 6;
		
		metrics.setCellSize(40 * scale);		
		metrics.setTitleHeight(titleHeight);		
		metrics.setScale(scale);
		
		metrics.setGap(scale);
		metrics.setPaddingLeft(30 * scale);
		metrics.setPaddingRight(scale);
		
		metrics.setHeaderHeight((calWidth - fWidth) / 2);
		
		float fHeight = metrics.computePosition(lineCount);
		
		metrics.setHeight(fHeight);
		metrics.setWidth(fWidth);
		
		// In auto mode, a change in grid height (for example, five rows becoming six) flags this
		// control and asks the context for a new layout pass.
		if ( getLayoutValueStr(3).equalsIgnoreCase("auto") ) {
			float height = computeAutoHeight();
			if ( height != autoHeight ) {
				autoHeight = height;
				setUpdateFlag(true);
				getMomlContext().updateLayout(this);
			}
		}
	}
	
	private float computeAutoHeight() {
		// Converts the pixel height from the metrics into the parent-relative unit by dividing by
		// the parent height ratio.
		return metrics.getHeight() / getParentHeightRatio();
	}

	public String getVisibleControlBar() {
		// Only "true" or "false" (any case) is returned as given; null or any other value is
		// reported as "false".
		String attr = getAttrValue("hasControlBar");
		if ( attr == null ) 
			attr = "false";
		else if ( !attr.equalsIgnoreCase("true") && !attr.equalsIgnoreCase("false") ) {
			attr = "false";		
		}
		return attr;
	}

	/**
	 * Needs controlBar from initCalendarView. "true" shows the bar and reserves its offset,
	 * "false" hides it. Null is ignored; any other string changes no view but is still stored as
	 * the attribute.
	 */
	public void setVisibleControlBar(String flag) {
		if ( flag != null ) {
			if ( flag.equalsIgnoreCase("true") ) {
				controlBar.setVisibility(View.VISIBLE);
				metrics.setOffset( CalendarDimens.controlBarOffset );
			} else if ( flag.equalsIgnoreCase("false") ) {
				controlBar.setVisibility(View.GONE);
				// Only this calendar's offset is set to 0; the shared static offset is kept.
				metrics.setOffset( 0 );
			}
			setAttrValue("hasControlBar", flag);
		}
	}

	/**
	 * For each node of the bound data source, makes that node the xpath context and builds one
	 * MOMLCalendarData item. Nothing here clears dataItems, so each call adds to what earlier
	 * calls loaded.
	 */
	private void loadCalendarData() {
		XpathManager xpathManager;

		String xpath;
		int elCount;		
		
		if ( dataSourceId != null ) {

			xpathManager = new XpathManager();
			
			if ( dataSourceId != null ) {
				elCount = DataSourceManager.getDataSourceNodeSize(getMomlContext().getId(), dataSourceId);
			
				for ( int  index = 0; index < elCount; index++ ) {

					xpathManager.xpathSaveDataSource(getMomlContext().getId(), dataSourceId, index);
										
					String sYear, sMonth, sDay;
					sYear = sMonth = sDay = "";
					
					xpath = getAttrValue("listDate");
					
					dataItem = new MOMLCalendarData();
					
					// listDate, parsed with dateFormat, takes priority over the separate listYear,
					// listMonth and listDay paths. If parsing fails, year, month and day stay 0,
					// and such an item never matches a displayed month.
					if ( MOMLMisc.isNotEmpty(xpath) ) {
						String value = xpathManager.xpathEvaluate(getMomlContext().getId(), xpath);
						Calendar cal =	parseDate(value);
						if ( cal != null ) {
							dataItem.year = cal.get(Calendar.YEAR);
							dataItem.month = cal.get(Calendar.MONTH) + 1;
							dataItem.day = cal.get(Calendar.DAY_OF_MONTH);
						}
					} else {
						
						// 리스트 년 읽기
						
						if ( getAttrValue("listYear") != null ) {
						
							xpath = getAttrValue("listYear");
							sYear = xpathManager.xpathEvaluate(getMomlContext().getId(), xpath);
								
							// A non-numeric value here is read as 0.
							dataItem.year = MOMLMisc.parseInt(sYear);
						}
						
						// 리스트 월 읽기
						
						xpath = getAttrValue("listMonth");
						// Fields whose path attribute is absent stay at their default of 0.
						if ( xpath != null ) {
							sMonth = xpathManager.xpathEvaluate(getMomlContext().getId(), xpath);
							dataItem.month = MOMLMisc.parseInt(sMonth);
						}
						
						
						// 리스트 일 읽기 
						
						xpath = getAttrValue("listDay");
						if ( xpath != null ) {
							sDay = xpathManager.xpathEvaluate(getMomlContext().getId(), xpath);
							dataItem.day = MOMLMisc.parseInt(sDay);
						}
					}

					// A "date" path, when present, overrides whatever was read above. Its value is
					// split by position: characters 0-3 are the year, 4-5 the month and 6-7 the
					// day. Anything past the eighth character is ignored, and shorter values leave
					// the item unchanged.
					if ( getAttrValue("date") != null ) {
						xpath = getAttrValue("date");
						sYear = xpathManager.xpathEvaluate(getMomlContext().getId(), xpath);
						
						if ( sYear != null && sYear.length() >= 8 ) {
							sMonth = sYear.substring(4, 6);
							sDay = sYear.substring(6, 8);
							sYear = sYear.substring(0, 4);
							
							dataItem.year =  MOMLMisc.parseInt(sYear);
							dataItem.month =  MOMLMisc.parseInt(sMonth);
							dataItem.day =  MOMLMisc.parseInt(sDay);
						}
					}
					
					// 리스트 컨텐츠 읽기
					
					String sContent = null;

					xpath = getAttrValue("listContent");
					if ( xpath != null ) {
						sContent = xpathManager.xpathEvaluate(getMomlContext().getId(), xpath);
					}
					// Content falls back to an empty string so later readers never see null here.
					if ( sContent != null ) {
						dataItem.content = sContent;
					} else {
						dataItem.content = "";
					}
					
					dataItems.add(dataItem);
				}
			}
			
		}
	}
	
	/**
	 * Parses with the dateFormat attribute using SimpleDateFormat's default locale and time zone;
	 * a value that does not match the pattern yields null instead of an exception.
	 */
	private Calendar parseDate(String value) {
		Calendar cal = null;
		
		// sample "dd/MM/yyyy"
		String dateformat = getAttrValue("dateFormat");
		
		SimpleDateFormat formatter = new SimpleDateFormat(dateformat); 
		try {
			Date date = formatter.parse(value); 
			cal = Calendar.getInstance();
			cal.setTime(date);
		} catch (ParseException e) {
			e.getMessage();
			cal = null;
		}
		
		return cal;
	}

	/*
	 * Events
	 */
	public void moveToNextMonth() {
		// The day is kept at 1, so adding a month never clamps at a month's end. The layout must
		// be recomputed after the add, because computeMonthLayout reads currentCalendar, which
		// shares this object.
		Calendar cal = calendarState.calendar;
		cal.add(Calendar.MONTH, 1);
		computeMonthLayout();
		calendarState.year = cal.get(Calendar.YEAR);
		calendarState.month = cal.get(Calendar.MONTH) + 1;		
		applyMetrics();
		refreshGrid();
	}

	/**
	 * month is 1-based. The calendar goes to day 1 of that month, and day becomes the selected day
	 * shown highlighted in the grid.
	 */
	public void moveToDate(int year, int month, int day) {
		Calendar cal = calendarState.calendar;
		cal.set(year, month - 1, 1);
		currentCalendar = cal;
		calendarState.calendar = cal;

		calendarState.year = year;
		calendarState.month = month;
		calendarState.day = day;		

		computeMonthLayout();	
		applyMetrics();
		refreshGrid();
	}
	

	/**
	 * Only redraws the month already displayed; the date is not changed.
	 */
	public void moveToToday() {
		refreshGrid();
	}

	/**
	 * Mirror of moveToNextMonth, one month back, with the same order of steps.
	 */
	public void moveToPreMonth() {
		Calendar cal = calendarState.calendar;
		cal.add(Calendar.MONTH, -1);			
		computeMonthLayout();
		calendarState.year = cal.get(Calendar.YEAR);
		calendarState.month = cal.get(Calendar.MONTH) + 1;		
		applyMetrics();
		refreshGrid();
	}
	
	/**
	 * Fills calendarState with the cell counts the grid needs: leading cells before day 1, the end
	 * index of this month's days, the previous month's length, the total cell count, and rows of
	 * seven. For example, if the helpers give startOffset 3, 31 days and 1 trailing cell, then
	 * endOffset is 34, the total is 35 and lineCount is 5.
	 */
	private void computeMonthLayout() {
		Calendar caledar = currentCalendar;

		// 현재 월의 총 일수
		int maxDay = ActionHistoryManager.getDaysInMonth(caledar); 
		// 이번달 1일이  휴일로 표시되는 영역의 수
		int startOffset = ActionHistoryManager.getStartOffset(caledar); 
		// 이번달과 휴일로(전,후달의 일부)로 표시되는 영역의 끝 
		int endDate = startOffset + maxDay;
		// 전달의 총 일수
		int prevOffsetCount = ActionHistoryManager.getPrevMonthDays(caledar);
		
		ActionHistoryManager.getNextMonthOffset(caledar);
	
		// 이번달과 휴일로 처리된 데이터의 총 수 ( 다음달의 일수까지 포함 )
		int trailingCount = ActionHistoryManager.getTrailingCellCount(caledar, maxDay);
		int totalCellCount = endDate + trailingCount;
		
		// 이번달의 총 라인수
		int ciel = (totalCellCount) / 7;
		
		calendarState.daysInMonth = maxDay;
		calendarState.startOffset = startOffset;
		calendarState.endOffset = endDate;
		calendarState.prevMonthDays = prevOffsetCount;
		calendarState.cellCount = endDate + trailingCount;
		calendarState.lineCount = ciel;
	}

	private boolean isMarkedDay(int day) {
		// A linear scan comparing boxed Integers by value; an empty or null list marks nothing.
		if ( this.markedDays != null && this.markedDays.size() > 0 ) {
			for ( int index = 0; index < this.markedDays.size(); index++) {
				if ( ((Integer)this.markedDays.get(index)).intValue() == day )
					return true;
			}
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	private ArrayList collectMarkedDays() {
		
		Calendar c = null;			
		int year, month;

		// Returns null when nothing is loaded, otherwise the day numbers of items in the displayed
		// year and month. A day can appear more than once if several items share it.
		if ( dataItems != null && dataItems.size() > 0 ) {
			
			c = calendarState.calendar;
			
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH) + 1;
			
			ArrayList result = new ArrayList();
	
			for ( int index = 0; index < dataItems.size(); index++ ){
				
				if ( ((MOMLCalendarData)dataItems.get(index)).year == year &&
					 ((MOMLCalendarData)dataItems.get(index)).month == month) {
					result.add( ((MOMLCalendarData)dataItems.get(index)).day );
				}
			}
			
			return result;
		}
		
		return null;
	}
	
	/**
	 * Needs titleView and gridView from initCalendarView. The adapter is created once and bound to
	 * listenerHub, so its callbacks reach this control; the cells are rebuilt on every call and
	 * handed over with the current state and marks.
	 */
	private void refreshGrid() {
		
		titleView.setText(ActionHistoryManager.formatMonthTitle(currentCalendar));
		
		markedDays = collectMarkedDays();		

		if ( gridAdapter == null ) {
			gridAdapter = new CalendarAdapter(getMomlContext());
			gridAdapter.setCallbacks(listenerHub);
		}
		
		ArrayList items = createCalendarItem();
		gridAdapter.setData(calendarState, markedDays, items);
		
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(gridAdapter);
	}

	/**
	 * Creates calendarState.cellCount cells, choosing each cell's kind by index. Indices below
	 * startOffset show the previous month, indices up to endOffset show this month, and the rest
	 * show the next month. Tags 0, 1 and 2 record which kind each cell is.
	 */
	public ArrayList createCalendarItem() {
		ArrayList result = new ArrayList();

		Bitmap bmp;
		
		MOMLCalendarItem item = null;
		LunarCalendar solarCal = new LunarCalendar();
		CalendarDayInfo dayInfo;
		
		int startOffset		= calendarState.startOffset;
		int endOffset		= calendarState.endOffset;

		int thisYear		= calendarState.year;
		int thisMonth		= calendarState.month;

		int maxDay			= calendarState.daysInMonth;
		
		int displayCoount	= calendarState.cellCount;

		for ( int index = 0; index < displayCoount; index++ ) {
			item = new MOMLCalendarItem(getWindowContext(), metrics);
			
			// With prevMonthDays 30 and startOffset 3, cells 0, 1 and 2 show 28, 29 and 30.
			if ( index < startOffset ) {
				// 이전달 표시 날짜
				
				item.setDayText( Integer.toString( calcCellDay(index, startOffset) ) );
				
				bmp = MOMLCalendarItem.loadBitmap(getWindowContext(), "org_fenmevex_moml_framework/calendar/default.png");
				
				if ( bmp == null ) {
					item.setCellBackgroundColor(metrics.getColorWhite());
				} else {					
					item.setCellBackground(new BitmapDrawable(bmp));
				}
				
				// TODO 색상, 폰트, 등은 다시 셋팅할 것.
				item.setDayTextColor(0xFF888888);
				item.setTag(Integer.valueOf(0));
				
			} else if ( index >= startOffset && index < endOffset ) {
				// 이번달 표시 날짜
				
				int date = calcDayInMonth(index, startOffset);
				
				solarCal.setDate(thisYear, thisMonth, date);
				// A clone is used so that setting the day to find its weekday leaves the shared
				// month Calendar at day 1.
				Calendar cal = (Calendar) currentCalendar.clone();
				
				cal.set(Calendar.DAY_OF_MONTH, date);
				dayInfo = ActionHistoryManager.getHoliday(date, thisMonth, solarCal);
				
				item.setDayText(Integer.toString(date));	
				// DAY_OF_WEEK runs 1 to 7, so the index passed is 0 to 6.
				item.setDayTextColor( ActionHistoryManager.getDayOfWeekColor(cal.get(Calendar.DAY_OF_WEEK)-1) );
				
				bmp = MOMLCalendarItem.loadBitmap(getWindowContext(), "org_fenmevex_moml_framework/calendar/default.png");
				
				if ( bmp == null ) {
					item.setCellBackgroundColor(metrics.getColorWhite());
				} else {					
					item.setCellBackground(new BitmapDrawable(bmp));
				}
				
				int lunarMonth = solarCal.getValue(5);
				int lunarDay = solarCal.getValue(6);
				
				// A holiday overrides the weekday colour and puts its name in the sub text.
				if ( dayInfo != null ) {
					if ( dayInfo.isHoliday() )// 휴일
						item.setDayTextColor(metrics.getColorAccent());
					
					item.setSubText(dayInfo.getName());
				}
				// 현소스에서는 음력 1일과 15일일 때만 음력 날짜 표시한다.
				if ( lunarDay == 1 || lunarDay == 15) {
					item.setSubText( item.getSubText() + String.format("%s.%s", lunarMonth, lunarDay) );
				}

				item.updateText();
				
				// Today's highlight only appears when the displayed year and month match the
				// current date; otherwise getTodayPosition returns -1, which no index matches.
				item.setToday( getTodayPosition(thisYear, thisMonth, startOffset) == index );
				
				item.setMarked( isMarkedDay(date) );
				
				// The selected day is matched by number alone, so after a month change the same
				// day number stays highlighted.
				item.setSelected( calendarState.day == date );		

				item.updateState();
				item.setTag(Integer.valueOf(1));
				
			} else if ( index >= endOffset ) {
				// 다음달 표시날짜
				
				item.setDayText(Integer.toString(calcTrailingDay(index, startOffset, maxDay)));
				// TODO '이전달 표시 날짜'와 같으므로 나중에 분리할 것.
				item.setDayTextColor(0xFF888888);
				
				bmp = MOMLCalendarItem.loadBitmap(getWindowContext(), "org_fenmevex_moml_framework/calendar/default.png");
				
				if ( bmp == null ) {
					item.setCellBackgroundColor(metrics.getColorWhite());
				} else {					
					item.setCellBackground(new BitmapDrawable(bmp));
				}
				
				item.setTag(Integer.valueOf(2));
			}

			result.add(item);
		}
		
		return result;

	}
	
	/**
	 * Day d sits at cell offset + d - 1, so the 10th with offset 3 is cell 12; -1 means today is
	 * not in the given month.
	 */
	public int getTodayPosition(int year, int month, int offset) {
    	Calendar todayCal	= Calendar.getInstance();

    	if ( todayCal.get(Calendar.YEAR) == year && (todayCal.get(Calendar.MONTH)+1) == month) {
    		return todayCal.get(Calendar.DAY_OF_MONTH) + offset - 1;
    	}
    	return -1;
	}
	
	/**
	 * Runs the first full pass in the required order: size the metrics, lay out the views, fill
	 * the grid, then let the superclass finish.
	 */
	@Override
	public void initialUpdate() {
		applyMetrics();
		updateCalendarView(uiElement);
		
		setCalendarDay(calendarState.day);
		
		refreshGrid();
		
		super.initialUpdate();
	}

	/**
	 * Adopts the adapter's state and runs the onChange script without redrawing, since only the
	 * selection moved within the same month.
	 */
	@Override
	public void onChangedDateForCalendar(CalendarInfo changedObj) {
		if ( changedObj != null ) {
			calendarState = changedObj;
			runAction(getAttrValue("onChange"));
		}
	}

	/**
	 * Takes the new state's Calendar as currentCalendar so that the layout, metrics and cells
	 * follow the new month, then runs the onFlickRight script.
	 */
	@Override
	public void onClickedNextDateForCalendar(CalendarInfo changedObj) {
		if ( changedObj != null ) {
			calendarState = changedObj;
			currentCalendar = calendarState.calendar;
			computeMonthLayout();		
			applyMetrics();
			refreshGrid();
			runAction(this.getAttrValue("onFlickRight"));
		}		
	}

	/**
	 * Same sequence for the previous month, ending with the onFlickLeft script.
	 */
	@Override
	public void onClickedPreDateForCalendar(CalendarInfo changedObj) {
		if ( changedObj != null ) {
			calendarState = changedObj;
			currentCalendar = calendarState.calendar;
			computeMonthLayout();		
			applyMetrics();
			refreshGrid();
			runAction(this.getAttrValue("onFlickLeft"));
		}
	}

	/**
	 * Loads the items when a data source is bound, but redraws only once the adapter exists, that
	 * is, after the first refreshGrid from initialUpdate.
	 */
	@Override
	public void setDataSource(CallContext context, String dsName) {
		super.setDataSource(context, dsName);
		if ( dataSourceId != null ) {
			loadCalendarData();
		}
		if ( gridAdapter != null ) {
			refreshGrid();
		}
	}
	
	/**
	 * A left flick leads to the next month through the shared next-month path.
	 */
	@Override
	public void onLeftFlick(CalendarInfo changedObj) {
		onClickedNextDateForCalendar(changedObj);
	}

	@Override
	public void onRightFlick(CalendarInfo changedObj) {
		onClickedPreDateForCalendar(changedObj);
	}

	/**
	 * One data-source entry. Fields not found in the data stay 0, and content is set to an empty
	 * string when missing.
	 */
	public static class MOMLCalendarData {
		public int year;
		public int month;
		public int day;
		
		public String content;

		protected MOMLCalendarData() {
		}
	}
	
	/**
	 * Detects a horizontal swipe between down and up. The horizontal travel must exceed 70 and the
	 * vertical travel must stay under 70, both measured directly in event coordinates. For
	 * example, a touch going down at (100,200) and up at (20,230) moves -80 horizontally and 30
	 * vertically, which counts as a left flick and shows the next month.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean retValue = true;
		
		float dpThreshold = 70;
		
		boolean widthOverThenThreshold = false;
		boolean heightOverThenThreshold = false;
		boolean isRightFlick = false;
		
		Calendar cal = calendarState.calendar;
		
		int action = event.getAction();
		
		switch ( action ) {
			case MotionEvent.ACTION_DOWN:
				if ( !touchDown ) {
					touchDown = true;
					downX = event.getX();
					downY = event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if ( touchDown ) {
					touchDown = false;
					
					upX = event.getX();
					upY = event.getY();
					
					widthOverThenThreshold = Math.abs(upX - downX) > dpThreshold;
					heightOverThenThreshold = Math.abs(upY - downY) < dpThreshold;
					
					isRightFlick = (upX - downX) > 0;
					
					if ( widthOverThenThreshold && heightOverThenThreshold ) {
						// The release is passed on as a cancel so that child cells do not also
						// treat the swipe as a tap.
						event.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(event);
						
						if ( isRightFlick ) {
							// The month moves here before the flick listener, which is this
							// control, recomputes the layout and redraws from the updated state.
							cal.add(Calendar.MONTH, -1);
							calendarState.year = cal.get(Calendar.YEAR);
							calendarState.month = cal.get(Calendar.MONTH) + 1;
							calendarState.calendar = cal;
							listenerHub.getFlickListener().onRightFlick(calendarState);
						} else {
							cal.add(Calendar.MONTH, 1);
							calendarState.year = cal.get(Calendar.YEAR);
							calendarState.month = cal.get(Calendar.MONTH) + 1;
							calendarState.calendar = cal;
							listenerHub.getFlickListener().onLeftFlick(calendarState);
						}
						return retValue;
					}
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				event.getX();
				moveY = event.getY();
				// Any vertical change since the down event returns false without passing the move
				// to the children.
				if ( (moveY - downY > 0) || (downY - moveY > 0) ) {
					return false;
				}
				break;
				
			default: 
				break;
		}
		
		retValue = super.dispatchTouchEvent(event);
		return retValue;
	}
	
	public void setCalendarDay(int day) {
		calendarState.day = day;
	}
	
	public void setCalendarMonth(int month) {
		calendarState.month = month;
	}
	public void setCalendarYear(int year) {
		calendarState.year = year;
	}
	
	public void setDateOfCalendar(int year, int month, int day) {
		calendarState.year = year;
		calendarState.month = month;
		calendarState.day = day;
	}
	
	public int getCalendarDay() {
		return calendarState.day;
	}
	public int getCalendarMonth() {
		return calendarState.month;
	}
	public int getCalendarYear() {
		return calendarState.year;
	}
	
	/**
	 * Values are joined with single spaces and no zero padding, so month 3 and day 5 appear as "3
	 * 5" after the year.
	 */
	public String getDateOfCalendar() {
		String result = null;
		
		result = calendarState.year + " " + calendarState.month + " " + calendarState.day;
		
		return result;
	}
	

	@Override
	protected void setMOMLAttribute() {
		// The data source is bound before the control bar visibility is applied; hasControlBar is
		// read as a script result, not as a raw attribute.
		super.setMOMLAttribute();
		
		setDataSource(new CallContext(this), getAttrValue("dataSource"));
		setVisibleControlBar(getAttrScriptResult("hasControlBar"));
	}
	
	// METHOD JAVASCRIPT ... START
		
	/**
	 * 자바 스크립트에서 이 달력의 라인수를 취득하기 위한 메소드 정의
	 * @return ui 객체에서 관리하는 라인수
	 */
	public int getCalendarLineCount() {
		return calendarState.lineCount;
	}

	// METHOD JAVASCRIPT ... END
	
	
	@Override
	protected  final String getDefaultAttrValue(String name) {
		// yyyyMMdd is the pattern used when listDate values are parsed, and the control bar is
		// shown unless told otherwise.
		if("dateFormat".equals(name)) {
			return "yyyyMMdd";
		}else if("hasControlBar".equals(name)) {
			return "true";
		}
	
		return super.getDefaultAttrValue(name);
	}
	
	@Override
	public float getMOMLAutoSize(int propertyId) {
		// Property 2 returns the 320-pixel base width scaled by the parent width ratio, property 3
		// returns the computed height, and any other property returns 0.
		if ( propertyId == 2 ) {
			// Basic size 320px
			return 320 * getParentWidthRatio();
		} else if ( propertyId == 3 ) {
			return computeAutoHeight();
		}
		return 0.0f;
	}
	
	public static ObjectApiInfo getObjectApiInfo() {
		// Built once and kept in the static field. Script names map to methods here, and property
		// names line up with the get/set pairs in this class, for example CalendarYear with
		// getCalendarYear and setCalendarYear. Entries mapped to null have no accessor and are
		// read as attributes by loadCalendarData and parseDate.
		if ( objApiInfo == null ) { 
			objApiInfo = ObjectApiInfo.createObjectApiInfo("CALENDAR", "1.0.5",
					"1.0.5", "", MOMLUICalendar.class.getSuperclass());
			
			objApiInfo.registerMethod("prevMonth", "moveToPreMonth", 0, "1.0.5", "1.0.5", "");
			objApiInfo.registerMethod("nextMonth", "moveToNextMonth", 0, "1.0.5", "1.0.5", "");
			
			objApiInfo.registerProperty("year", "CalendarYear", "1.0.5", "1.0.5", "");
			objApiInfo.registerProperty("month", "CalendarMonth", "1.0.5", "1.0.5", "");
			objApiInfo.registerProperty("day", "CalendarDay", "1.0.5", "1.0.5", "");
			objApiInfo.registerProperty("hasControlBar", "visibleControlBar", "1.0.5", "1.0.5", "");
			
			// List of Dates
			objApiInfo.registerProperty("listYear", null, "1.0.5", "1.0.5", "");
			objApiInfo.registerProperty("listMonth", null, "1.0.5", "1.0.5", "");
			objApiInfo.registerProperty("listDay", null, "1.0.5", "1.0.5", "");
			objApiInfo.registerProperty("listDate", null, "1.0.5", "1.0.5", "");
			objApiInfo.registerProperty("listContent", null, "1.0.5", "1.0.5", "");
					
			objApiInfo.registerProperty("dateFormat", null, "1.0.5", "1.0.5", "");

			objApiInfo.registerMethod("moveDate", "moveToDate", 3, "1.0.5",
					"1.0.5", "");
			objApiInfo.registerMethod("lineCount", "getCalendarLineCount", 0,
					"1.0.5", "1.0.5", "");
		}
		return objApiInfo;
	}

	/**
	 * Returns the control's own listener hub and state objects, which other classes can read and
	 * change directly.
	 */
	public static CalendarListeners getListenerHub(MOMLUICalendar ui) {
		return ui.listenerHub;
	}
	
	public static CalendarInfo getCalendarState(MOMLUICalendar ui) {
		return ui.calendarState;
	}
	
	/**
	 * The result is the previous month's day number for a leading cell.
	 */
	private int calcCellDay(int cellIndex, int startOffset) {
		return calendarState.prevMonthDays + (cellIndex - startOffset) + 1;
	}

	private static int calcTrailingDay(int cellIndex, int startOffset, int maxDay) {
		return cellIndex - (startOffset + maxDay) + 1;
	}

	private static int calcDayInMonth(int cellIndex, int startOffset) {
		return cellIndex - startOffset + 1;
	}
	
}
