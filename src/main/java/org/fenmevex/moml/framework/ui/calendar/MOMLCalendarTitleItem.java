package org.fenmevex.moml.framework.ui.calendar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fenmevex.moml.core.framework.CalendarDimens;
import org.fenmevex.moml.core.framework.CalendarLayoutMetrics;

/**
 * The row of weekday names above the CALENDAR grid, Sunday first (red) to Saturday (blue).
 */
public class MOMLCalendarTitleItem extends LinearLayout {
	private static final String[] DAY_NAMES = { "\uc77c", "\uc6d4", "\ud654", "\uc218", "\ubaa9", "\uae08", "\ud1a0" };

	public MOMLCalendarTitleItem(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < DAY_NAMES.length; i++) {
			TextView name = new TextView(context);
			name.setText(DAY_NAMES[i]);
			name.setGravity(Gravity.CENTER);
			addView(name);
		}
	}

	/**
	 * Places the row below the control bar, one column per weekday with the grid's gaps, as high
	 * as the metrics' top padding.
	 */
	public void applyMetrics(CalendarLayoutMetrics metrics) {
		int height = (int) metrics.getPaddingLeft();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) metrics.getWidth(), height);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.topMargin = CalendarDimens.BASE_HEIGHT;
		params.leftMargin = (int) metrics.getHeaderHeight();
		setLayoutParams(params);
		setBackgroundColor(metrics.getColorWhite());

		for (int i = 0; i < getChildCount(); i++) {
			TextView name = (TextView) getChildAt(i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) metrics.getTitleHeight(), height);
			lp.leftMargin = (i == 0) ? 0 : (int) metrics.getScale();
			name.setLayoutParams(lp);
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.5f);
			name.setTextColor(i == 0 ? metrics.getColorAccent() : (i == 6 ? metrics.getColorBlue() : metrics.getColorDark()));
		}
	}
}
