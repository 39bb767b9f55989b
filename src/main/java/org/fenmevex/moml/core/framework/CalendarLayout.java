/*
 * Builds a calendar's views in code and then sizes them from a metrics object. createViews must
 * run before layoutViews, because each setup step reads views from the shared holder that the
 * create steps fill. setMetrics must also be called before layoutViews, or the first metric read
 * fails on a null reference. The header row holds the previous button, the title and the next
 * button. The grid sits in a linear layout that is the first child of a frame container. Text
 * sizes, grid size and margins all come from the metrics' width, cell size, gap, scale and header
 * and footer heights.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fenmevex.moml.framework.ui.calendar.MOMLCalendarTitleItem;

public final class CalendarLayout {
	private Context context;
	/**
	 * Created with the instance and shared between the create and setup steps; getViews hands the
	 * same holder to callers.
	 */
	private CalendarViewHolder views = new CalendarViewHolder();
	private CalendarLayoutMetrics metrics;

	public CalendarLayout(Context context) {
		this.context = context;
	}

	private void setupLeftButton() {
		Button mLeftButton = this.views.getPrevButton();
		mLeftButton.setText("LEFT");
		LinearLayout.LayoutParams leftButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		leftButtonParams.leftMargin = 0;
		// Text size is a fixed fraction of the calendar width: a width of 420 gives a size of 10.
		mLeftButton.setTextSize(this.metrics.getWidth() / 42);
		mLeftButton.setLayoutParams(leftButtonParams);
	}

	private void setupRightButton() {
		Button mRightButton = this.views.getNextButton();
		mRightButton.setText("RIGHT");
		LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rightButtonParams.leftMargin = 60;
		mRightButton.setTextSize(this.metrics.getWidth() / 42);
		mRightButton.setLayoutParams(rightButtonParams);
	}

	private void setupTitleView() {
		TextView mTitleText = this.views.getTitleText();
		mTitleText.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams headerTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerTitleParams.leftMargin = 60;
		// The title uses a larger fraction than the buttons, so a width of 320 gives a size of 10.
		mTitleText.setTextSize(this.metrics.getWidth() / 32);
		mTitleText.setLayoutParams(headerTitleParams);
		this.views.setTitleText(mTitleText);
	}

	private void setupTitleFrame() {
		// The header is 6 pixels wider than the metrics width and uses the fixed base height from
		// CalendarDimens.
		FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams((int)this.metrics.getWidth()+6,CalendarDimens.BASE_HEIGHT);
		LinearLayout mHeaderRow = this.views.getHeaderLayout();
		mHeaderRow.setLayoutParams(headerParams);
	}

	private void bindData() {
		MOMLCalendarTitleItem mCalendarTitle = this.views.getTitleItem();
		// Passes the same metrics object on to the title item.
		mCalendarTitle.applyMetrics(this.metrics);
	}

	private void setupGridView() {
		GridView mCalendarGridView = this.views.getGridView();

		int gridWidth = (int) (this.metrics.getWidth());
		// Six rows of cells plus one gap per row, each cast to int separately: cell size 40 and
		// gap 2 give 240 + 12 = 252.
		int gridHeight = (int) this.metrics.getCellSize() * 6 + (int)(this.metrics.getGap() * 6);
		mCalendarGridView.setLayoutParams(new LinearLayout.LayoutParams(gridWidth, gridHeight));
		mCalendarGridView.setNumColumns(7);
		mCalendarGridView.setVerticalSpacing((int)this.metrics.getGap());
		// Horizontal spacing comes from the scale metric, not from the gap.
		mCalendarGridView.setHorizontalSpacing((int)this.metrics.getScale());

		mCalendarGridView.setVerticalScrollBarEnabled(false);
		// An empty state list as the selector means no highlight drawable is shown on pressed
		// cells.
		final StateListDrawable sld = new StateListDrawable();
		mCalendarGridView.setSelector(sld);
	}

	private void layoutCalendarContainer() {
		FrameLayout calendarContainer = this.views.getGridContainer();
		// Relies on createGridContainer having added the linear layout as child 0; the cast fails
		// if that child changes.
		LinearLayout listLayout = (LinearLayout) calendarContainer.getChildAt(0);
		int startX,startY,allWidth,allHeight = 0;
		startX 		= (int) this.metrics.getHeaderHeight();
		startY 		= (int) (this.metrics.getPaddingLeft() + this.metrics.getScale() + CalendarDimens.BASE_HEIGHT);
		allWidth 	= (int) (this.metrics.getWidth());
		// Counts seven gaps, one more than the grid height above: cell size 40 and gap 2 give 240
		// + 14 = 254.
		allHeight 	= (int)(this.metrics.getCellSize() * 6.0F)  + (int)(this.metrics.getGap() * 7.0F);

		FrameLayout.LayoutParams listLayoutParams = new FrameLayout.LayoutParams(allWidth,allHeight);
		listLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		listLayoutParams.leftMargin = startX;
		listLayout.setLayoutParams(listLayoutParams);

		startX 		= (int) (this.metrics.getPaddingLeft() + this.metrics.getScale() + CalendarDimens.BASE_HEIGHT);
		startY 		= (int) (this.metrics.getPaddingLeft() + this.metrics.getScale() + CalendarDimens.BASE_HEIGHT);
		// The container width is 320 scaled by the footer-height metric, and its height wraps the
		// content.
		allWidth 	= (int) (320.0F * this.metrics.getFooterHeight());
		allHeight 	= (int) (this.metrics.getCellSize() * 6.0F)  + (int)(this.metrics.getGap() * 6.0F);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(allWidth,FrameLayout.LayoutParams.WRAP_CONTENT);

		frameParams.gravity = Gravity.TOP | Gravity.LEFT;
		frameParams.topMargin  = startY;
		calendarContainer.setLayoutParams(frameParams);
		calendarContainer.setBackgroundColor(Color.WHITE);
	}

	private void createLeftButton()
	{
		Button leftButton = new Button(context);
		this.views.setPrevButton(leftButton);
	}

	private void createTitleView()
	{
		TextView headerTitle = new TextView(context);
		this.views.setTitleText(headerTitle);
	}

	private void createRightButton()
	{
		Button rightButton = new Button(context);
		this.views.setNextButton(rightButton);
	}
	private void createHeaderRow()
	{
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.setBackgroundColor(0x999999FF);
		headerRow.setGravity(Gravity.CENTER);
		// The buttons and title must already exist; createViews creates them first, so these views
		// are not null.
		headerRow.addView(this.views.getPrevButton());
		headerRow.addView(this.views.getTitleText());
		headerRow.addView(this.views.getNextButton());
		this.views.setHeaderLayout(headerRow);
	}

	private void createCalendarTitleItem()
	{
		MOMLCalendarTitleItem calendarTitle = new MOMLCalendarTitleItem(context);
		this.views.setTitleItem(calendarTitle);
	}

	private void createGridView()
	{
		GridView calendarGridview = new GridView(context);
		this.views.setGridView(calendarGridview);
	}

	private void createGridContainer()
	{
		FrameLayout calendarFrameLayout = new FrameLayout(context);
		LinearLayout mCalendarLayout = new LinearLayout(context);
		mCalendarLayout.setBackgroundColor(0xFFB2986D);
		// The grid must already be created, because it is added here as the only child of the
		// inner layout.
		mCalendarLayout.addView(this.views.getGridView());
		calendarFrameLayout.addView(mCalendarLayout);
		this.views.setGridContainer(calendarFrameLayout);
	}

	/**
	 * Order matters: the header row needs both buttons and the title, and the container needs the
	 * grid.
	 */
	public final void createViews(){
		this.createLeftButton();
		this.createRightButton();
		this.createTitleView();
		this.createHeaderRow();
		this.createCalendarTitleItem();
		this.createGridView();
		this.createGridContainer();
	}

	public final void setMetrics(CalendarLayoutMetrics metrics) {
		this.metrics = metrics;
	}

	public final void layoutViews() {
		this.setupLeftButton();
		this.setupRightButton();
		this.setupTitleView();
		this.setupTitleFrame();
		this.bindData();
		this.setupGridView();
		this.layoutCalendarContainer();
	}

	public final CalendarViewHolder getViews() {
		return views;
	}
}
