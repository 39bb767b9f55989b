package org.fenmevex.moml.framework.ui.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.InputStream;

import org.fenmevex.moml.core.framework.CalendarLayoutMetrics;

/**
 * One day cell of the CALENDAR grid: the day number and, below it, a sub-text (holiday name or
 * lunar date), sized by the metrics. Today, the selected day and marked (data) days are shown by
 * an overlay colour and a bold day number.
 */
public class MOMLCalendarItem extends FrameLayout {
	private CalendarLayoutMetrics metrics;
	private TextView dayView;
	private TextView subView;
	private View stateView;
	private String dayText = "";
	private String subText = "";
	private boolean today;
	private boolean marked;
	private boolean selected;
	private boolean highlighted;

	public MOMLCalendarItem(Context context, CalendarLayoutMetrics metrics) {
		super(context);
		this.metrics = metrics;
		float cell = metrics.getCellSize();
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) cell));

		stateView = new View(context);
		stateView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(stateView);

		dayView = new TextView(context);
		dayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cell * 0.35f);
		dayView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		addView(dayView);

		subView = new TextView(context);
		subView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cell * 0.2f);
		subView.setSingleLine(true);
		subView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		addView(subView);
	}

	/**
	 * Decodes an image from the assets, or null when there is none.
	 */
	public static Bitmap loadBitmap(Context context, String assetPath) {
		InputStream is = null;
		try {
			is = context.getAssets().open(assetPath);
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public void setDayText(String text) {
		dayText = text;
	}

	public void setSubText(String text) {
		subText = (text != null) ? text : "";
	}

	public String getSubText() {
		return subText;
	}

	public void updateText() {
		dayView.setText(dayText);
		subView.setText(subText);
	}

	public void setCellBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	public void setCellBackground(Drawable drawable) {
		setBackgroundDrawable(drawable);
	}

	public void setDayTextColor(int color) {
		dayView.setTextColor(color);
		subView.setTextColor(color);
	}

	public void setToday(boolean today) {
		this.today = today;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		super.setSelected(selected);
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * Selected days get a blue overlay, today a red one; marked or highlighted days a bold
	 * number.
	 */
	public void updateState() {
		int overlay = 0;
		if (selected) {
			overlay = (metrics.getColorBlue() & 0x00FFFFFF) | 0x66000000;
		} else if (today) {
			overlay = (metrics.getColorAccent() & 0x00FFFFFF) | 0x44000000;
		}
		stateView.setBackgroundColor(overlay);
		dayView.setTypeface(null, (marked || highlighted) ? Typeface.BOLD : Typeface.NORMAL);
	}

	public void refresh() {
		updateText();
		updateState();
	}
}
