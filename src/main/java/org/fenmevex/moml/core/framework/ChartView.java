/*
 * Base Android view for charts: it holds data series and legend entries, works out the value
 * range, lays out a chart area with an optional legend box on the right, and draws axes, y-axis
 * ticks and the legend. onDraw calls computeLayout first and then the grid and legend painters,
 * while subclasses get helpers such as drawYAxis, getSegmentProgress and getValueFraction for
 * progress-driven drawing. Animation runs on background threads: startAnimation starts an
 * AnimationTask that moves animProgress from 0 to 1, and an optional Timer replays it after idle
 * periods, restarted by each touch. Background threads reach the view only through scheduleRedraw,
 * which merges their requests into one handler post.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class ChartView extends View {

	/**
	 * Size of one layout unit in pixels, shared by every ChartView; 0 means getUnit has not
	 * computed it yet.
	 */
	private static int unitSize = 0;

	protected PaintSet paints = new PaintSet();

	/**
	 * The palette is built on first use; paletteIndex stays -1 until then and afterwards holds the
	 * index of the last color handed out.
	 */
	private int[] palette;
	private int paletteIndex = -1;

	/**
	 * Value range used for axis scaling, recomputed by updateRange each time addSeries runs.
	 */
	protected float maxValue;
	protected float minValue;
	/**
	 * NaN means the bound comes from the data; any other value replaces it in updateRange and
	 * reset.
	 */
	private float fixedMax = Float.NaN;
	private float fixedMin = Float.NaN;
	private boolean axisVisible = true;

	/**
	 * Series in the order they were added; the index that addSeries returns is the position in
	 * this list.
	 */
	ArrayList<DataSeries> series = new ArrayList<DataSeries>();
	ArrayList<LegendEntry> legendItems = new ArrayList<LegendEntry>();

	/**
	 * Created with the view, so posts run on the thread whose Looper was current at construction;
	 * scheduleRedraw and the idle watcher use it to reach that thread from background threads.
	 */
	Handler handler = new Handler();
	/**
	 * 1 means no animation is running; an AnimationTask moves it from 0 up to 1, and
	 * startAnimation starts a new run only when it equals 1.
	 */
	protected float animProgress = 1.0f;
	/**
	 * Stays negative until startIdleWatcher runs; after that IdleWatchTask updates it while the
	 * chart is idle.
	 */
	float idleProgress = -1;

	/**
	 * Task, Timer thread and delay in ms for replaying the animation after idle periods; a delay
	 * of 0 turns the replay off.
	 */
	private TimerTask idleTimer;
	private Timer idleTimerThread;
	private long idleDelay;

	/**
	 * Wall-clock window of the current animation, set by startAnimation and read by AnimationTask.
	 */
	protected long animStartTime;
	protected long animEndTime;

    /**
     * legendMode picks what the legend lists (0: the series, otherwise legendItems); layoutMode 0
     * gives the chart the whole view and 1 reserves a legend box on the right.
     */
    private int legendMode;
    private int layoutMode;

    /**
     * True from a scheduleRedraw post until InvalidateTask runs, so repeated requests in between
     * add no extra posts.
     */
    boolean redrawPending;

	/**
	 * The derived paints copy labelPaint or outlinePaint through Paint's copy constructor, so they
	 * take its settings at that moment and keep their own afterwards; text sizes are set later in
	 * onLayout.
	 */
	public ChartView(Context context) {
		super(context);

		paints.gridPaint = new Paint();
		paints.gridPaint.setAntiAlias(true);
		paints.gridPaint.setStyle(Paint.Style.STROKE);
		paints.gridPaint.setColor(Color.argb(255, 196, 196, 196));

		paints.highlightPaint = new Paint();
		paints.highlightPaint.setAntiAlias(true);
		paints.highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		paints.highlightPaint.setStrokeWidth(1f);
		paints.highlightPaint.setColor(Color.argb(128, 255, 255, 255));

		paints.labelPaint = new Paint();
		paints.labelPaint.setAntiAlias(true);
		paints.labelPaint.setStyle(Paint.Style.FILL);
		paints.labelPaint.setTextAlign(Paint.Align.CENTER);
		paints.labelPaint.setColor(Color.argb(255, 23, 23, 24));

		// Translucent white halo that drawOutlinedText paints around label text.
		paints.outlinePaint = new Paint(paints.labelPaint);
		int outlineColor = Color.argb(80, 255, 255, 255);
		paints.outlinePaint.setColor(outlineColor);

		paints.legendTextPaint = new Paint(paints.labelPaint);
		paints.legendTextPaint.setColor(Color.argb(255, 0, 20, 80));
		paints.legendTextPaint.setTextAlign(Paint.Align.LEFT);

		paints.yLabelPaint = new Paint(paints.labelPaint);
		paints.yLabelPaint.setTextAlign(Paint.Align.RIGHT);

		paints.yLabelOutlinePaint = new Paint(paints.outlinePaint);
		paints.yLabelOutlinePaint.setTextAlign(Paint.Align.RIGHT);

        // layout with a legend box on the right
        setLayoutMode(1);

		paints.centerLabelPaint = new Paint(paints.labelPaint);
		paints.centerLabelPaint.setTextAlign(Paint.Align.CENTER);
		paints.centerLabelOutlinePaint  = new Paint(paints.outlinePaint);
		paints.centerLabelOutlinePaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Keeps alpha and maps each channel linearly from the span between the smallest and largest
	 * channel onto [floor, 150], so the channels keep their order; a gray input gives floor for
	 * all three. For example (255, 148, 175) with floor 50 has min 148 and max 255, which gives r
	 * = 150, g = 50 and b = 50 + 100 * 27 / 107 = 75.
	 */
	private static int adjustColor(int color, int floor) {
		int alpha = Color.alpha(color);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		int min = Math.min(Math.min(red, green), blue);
		int max = Math.max(Math.max(red, green), blue);
		int r;
		int g;
		int b;
		int range = max - min;
		if (range > 0) {
			r = floor + (150 - floor) * (red - min) / (max - min);
			g = floor + (150 - floor) * (green - min) / (max - min);
			b = floor + (150 - floor) * (blue - min) / (max - min);
		} else {
			r = g = b = floor;
		}
		return Color.argb(alpha, r, g, b);
	}

	/**
	 * With a whole-number factor, value is printed truncated to an int. Otherwise the number of
	 * decimals comes from the factor's string form: 0.25 gives "0.25" minus "0", which is 3
	 * characters, less one for the point, so 2 decimals, and value 3.14159 becomes (int) 314.659 /
	 * 100 = 3.14.
	 */
	protected static String formatValue(float factor, float value) {
		if (factor == (int) factor) {
			return Integer.toString((int) value);
		}
		String factorStr = Float.toString(factor);
		String factorTail = Integer.toString((int) factor);

		int precision = factorStr.length() - factorTail.length();
		if (precision >= 2) {
			precision--;
			double multiplier = Math.pow(10, precision);
			int tempVal = (int) (value * multiplier + 0.5);
			return Float.toString((float) (tempVal / multiplier));
		} else {
			return Float.toString(value);
		}
	}

	/**
	 * Paints the text eight times with outlinePaint, shifted one pixel in each direction, then
	 * once in place with labelPaint, so the label sits on a halo; the halo only lines up when both
	 * paints share text size and alignment.
	 */
	protected static void drawOutlinedText(Canvas canvas, String text,
			float x, float y, Paint labelPaint, Paint outlinePaint) {
		canvas.drawText(text, x - 1f, y + 1f, outlinePaint);
		canvas.drawText(text, x - 1f, y - 1f, outlinePaint);
		canvas.drawText(text, x + 1f, y - 1f, outlinePaint);
		canvas.drawText(text, x + 1f, y + 1f, outlinePaint);
		canvas.drawText(text, x - 1f, y, outlinePaint);
		canvas.drawText(text, x, y - 1f, outlinePaint);
		canvas.drawText(text, x + 1f, y, outlinePaint);
		canvas.drawText(text, x, y + 1f, outlinePaint);
		canvas.drawText(text, x, y, labelPaint);
	}

	private void assignColor(LegendEntry item) {
		item.color = nextPaletteColor();
	}

	/**
	 * Builds an entry's three paints from its current color: a fill in that color, a 4 px
	 * round-joined stroke darkened with floor 50, and a lighter variant with floor 100. Call it
	 * again after changing the color.
	 */
	private static void initItemPaints(LegendEntry item) {
		item.fillPaint = new Paint();
		item.fillPaint.setAntiAlias(true);
		item.fillPaint.setStyle(Paint.Style.FILL);
		item.fillPaint.setColor(item.color);
		item.strokePaint = new Paint(item.fillPaint);
		item.strokePaint.setColor(adjustColor(item.color, 50));
		item.strokePaint.setStyle(Paint.Style.STROKE);
		item.strokePaint.setStrokeWidth(4F);
		item.strokePaint.setStrokeJoin(Paint.Join.ROUND);
		item.alphaPaint = new Paint(item.fillPaint);
		item.alphaPaint.setColor(adjustColor(item.color, 100));
	}

	/**
	 * Whole values print without a fractional part, so 200.0 becomes "200" while 2.5 stays "2.5".
	 */
	private static String formatNumber(float value) {
		String strVal = String.valueOf(value);
		if (value == (int) value)
			strVal = "" + (int) value;
		return strVal;
	}

	/**
	 * Returns null whenever there are no series, even if legendItems has entries; an index outside
	 * the chosen list throws.
	 */
	private LegendEntry getItem(int i) {
		if (series.size() == 0)
			return null;
		else if (getLegendMode() == 0) // legend shows the series
			return (LegendEntry) series.get(i);
		else
			return legendItems.get(i);
	}

	/**
	 * -1 marks an automatic color; as an ARGB int it equals opaque white, so passing that color
	 * explicitly also takes a palette color.
	 */
	private static boolean isAutoColor(int color) {
		return color == -1 ? true : false;
	}

	/**
	 * Empty hook that ResetTask calls after each idle-watch pass.
	 */
	protected static void doNothing() {
	}

	/**
	 * Matches getItem: 0 when there are no series, otherwise the size of the list the legend mode
	 * selects.
	 */
	private int getItemCount() {
		if (series.size() == 0)
			return 0;
		else if (getLegendMode() == 0) // legend shows the series
			return series.size();
		else
			return legendItems.size();
	}

	/**
	 * Width of the widest legend label at legendTextPaint's current text size, or 0 when there are
	 * none; null labels are skipped, and computeLayout uses the result to size the legend box.
	 */
	private float measureMaxLabelWidth() {
		float maxWidth = 0;
		int count = getItemCount();
		for (int i = 0; i < count; i++) {
			LegendEntry entry = getItem(i);
			if (entry.label != null)
				maxWidth = Math.max(maxWidth, paints.legendTextPaint.measureText(entry.label));
		}
		return maxWidth;
	}

	/**
	 * Hands out palette colors in order and wraps after the last one; the first call builds the
	 * palette and returns its first color, because the index ends at -1 before the increment.
	 */
	private int nextPaletteColor() {
		if (paletteIndex == -1) {
			palette = new int[] { Color.rgb(255, 148, 175),
					Color.rgb(205, 252, 180), Color.rgb(154, 174, 239),
					Color.rgb(245, 245, 114), Color.rgb(179, 162, 191),
					Color.rgb(212, 252, 255), Color.rgb(255, 153, 51),
					Color.rgb(255, 200, 243), Color.rgb(216, 196, 158),
					Color.rgb(121, 175, 95), Color.rgb(219, 242, 151),
					Color.rgb(250, 192, 192), Color.rgb(212, 192, 245),
					Color.rgb(100, 150, 192), Color.rgb(236, 151, 101), };
			paletteIndex = (int) (palette.length * Math.random());
			paletteIndex = -1;
		}
		if (++paletteIndex == palette.length)
			paletteIndex = 0;
		return palette[paletteIndex];
	}

	/**
	 * Scans every non-NaN point of every series for the extremes, then any fixed bound that is not
	 * NaN replaces the computed one.
	 */
	private void updateRange() {
		float max = Float.MIN_VALUE;
		float min = Float.MAX_VALUE;

		int count = series.size();
		for (int j = 0; j < count; j++) {
			DataSeries series = this.series.get(j);
			int itemCount = series.points.size();
			for (int i = 0; i < itemCount; i++) {
				DataPoint item = series.points.get(i);
				if (!Float.isNaN(item.value)) {
					max = Math.max(item.value, max);
					min = Math.min(item.value, min);
				}
			}
		}

		if (Float.isNaN(fixedMax)) {
			maxValue = max;
		} else {
			maxValue = fixedMax;
		}

		if (Float.isNaN(fixedMin)) {
			minValue = min;
		} else {
			minValue = fixedMin;
		}
	}

	/**
	 * Can be called from any thread: the first call posts one InvalidateTask, and later calls are
	 * dropped until that task has run.
	 */
	final void scheduleRedraw() {
		if (!redrawPending) {
			redrawPending = true;
			handler.post(new InvalidateTask(this));
		}
	}

	/**
	 * Cancels any pending replay and, when an idle delay is set, schedules AnimationTimerTask to
	 * fire after the delay plus the animation length and then at that same period. With a 10000 ms
	 * delay and two series this is 10000 + 900 = 10900 ms. Every touch calls this, which pushes
	 * the next replay back.
	 */
	private void restartIdleTimer() {
		if (idleTimer != null)
			idleTimer.cancel();
		if (idleDelay > 0) {
			// repeat after animation
			idleTimer = new AnimationTimerTask(this);
			long period = idleDelay + getAnimationDuration();
			if (idleTimerThread == null)
				idleTimerThread = new Timer();
			// Clears cancelled tasks from the shared Timer's queue so that repeated restarts don't
			// leave them behind.
			idleTimerThread.purge();
			idleTimerThread.scheduleAtFixedRate(idleTimer, period, period);
		}
	}

	private int getLayoutMode() {
		return layoutMode;
	}

    private int getLegendMode() {
        return legendMode;
    }

	/**
	 * Gives series idx its own slice of animProgress: the slice starts at idx/count, moved back by
	 * 0.8/count for every series but the first, and ends at (idx+1)/count, so neighboring slices
	 * overlap. With 4 series, idx 2 runs from 0.3 to 0.75, and animProgress 0.5 gives (0.5 - 0.3)
	 * / 0.45 = 0.44; the result is clamped to [0, 1].
	 */
	protected float getSegmentProgress(int idx) {
		float progress;
		float ratio = .8f;
		float gap = 0;

		int count = series.size();
		progress = ((1f / count) * idx - (idx == 0 ? 0 : ((1f / count) * ratio)));
		gap = (1f / count) * (idx + 1) - progress;

		return Math.max(Math.min((animProgress - progress) / gap, 1), 0);
	}

	/*
	 * Maps the overall progress value onto the progress of one item within
	 * its series. NaN items are skipped.
	 */
	protected final float getValueFraction(int seriesNum, int itemNum,
			float value) {
		// 0 and 1 are returned as they are without a scan, so both ends stay exact.
		if (value != 0 && value != 1) {
			DataSeries series = this.series.get(seriesNum);
			int count = this.series.get(seriesNum).points.size();
			float sum = 0;
			for (int i = 0; i < count; i++) {
				DataPoint item = series.points.get(i);
				if (!Float.isNaN(item.value))
					sum += item.value;
			}
			float base = 0;
			float result = 0;
			// Each non-NaN item owns the slice [base/sum, (base+value)/sum] of the overall
			// progress. With values 1 and 3 and value 0.5, item 1 owns [0.25, 1] and gets (0.5 -
			// 0.25) / 0.75 = 0.33.
			for (int i = 0; i < count; i++) {
				DataPoint item = series.points.get(i);
				float itemValue = item.value;

				if (!Float.isNaN(itemValue)) {
					float highBound = (base + itemValue) / sum;
					float lowBound = base / sum;

					result = Math.max(Math
							.min((value - lowBound) / (highBound - lowBound), 1),
							0);

					if (itemNum == i)
						break;

					base += item.value;
				}
			}
			return result;
		} else {
			return value;
		}
	}

	/**
	 * Appends a series and returns its index, which is the series count before the call; colorArg
	 * -1 takes the next palette color. Unlike initItemPaints, the fill here uses the darkened
	 * color and the 2 px stroke uses the raw color. Each Float is unboxed, so a null element
	 * throws NullPointerException, and Float.NaN marks a missing value. The range is recomputed,
	 * but no redraw is requested.
	 */
	public final int addSeries(String name, int colorArg, Float[] items) {
		int ret = series.size();
		DataSeries series = new DataSeries();
		series.label = name;

		// auto color
		if (isAutoColor(colorArg)) {
			series.color = nextPaletteColor();
		} else {
			series.color = colorArg;
		}
		series.fillPaint = new Paint();
		series.fillPaint.setAntiAlias(true);
		series.fillPaint.setStyle(Paint.Style.FILL);
		series.fillPaint.setColor(adjustColor(series.color, 50));
		series.strokePaint = new Paint(series.fillPaint);
		series.strokePaint.setColor(series.color);
		series.strokePaint.setStyle(Paint.Style.STROKE);
		series.strokePaint.setStrokeWidth(2F);
		series.strokePaint.setStrokeJoin(Paint.Join.ROUND);
		series.alphaPaint = new Paint(series.fillPaint);
		series.alphaPaint.setColor(adjustColor(series.color, 100));

		this.series.add(ret, series);
		for (int i = 0; i < items.length; i++) {
			DataPoint item = new DataPoint();
			item.value = items[i];
			series.points.add(item);
		}

		updateRange();
		return ret;
	}

	/**
	 * Hook that runs on the handler thread when IdleWatchTask completes an idle ramp; it does
	 * nothing here.
	 */
	protected void onIdleTimeout() {
	}

	/**
	 * Takes effect at the next updateRange through addSeries, or at reset; NaN switches back to
	 * the range from the data.
	 */
	public final void setFixedMax(float max) {
		this.fixedMax = max;
	}

	/**
	 * Picks a power-of-ten step from the larger magnitude of the two bounds, with the exponent
	 * truncated toward zero and the step at least 1. It halves the step when fewer than two steps
	 * fit and doubles it when more than ten would. For max 15 and min 10 the exponent is 1, so the
	 * step starts at 10; the range 5 / 10 is below 2, so the step becomes 5, with ticks at 10 and
	 * 15.
	 */
	protected final void drawYAxis(Canvas canvas, RectF chartRect) {
		int step = Math.max((int) Math.pow(
				10,
				(int) Math.max(
						(float) Math.log10(Math.abs(maxValue)),
						(float) Math.log10(Math.abs(minValue)))), 1);
		
		if ((maxValue - minValue) / step < 2 && step > 1)
			step /= 2;
		if ((maxValue - minValue) / step > 10)
			step *= 2;
		
		float halfUnit = getUnit() / 2;
		// Ticks start at minValue minus its integer remainder by step, so they land on multiples
		// of step when minValue is whole; each tick draws a mark, a right-aligned label and a grid
		// line across the chart.
		for (float tick = minValue - (int) minValue % step; tick <= maxValue; tick += step) {
			// Linear map that sends minValue to chartRect.bottom and maxValue to chartRect.top.
			float y = chartRect.bottom - chartRect.height() * ((tick - minValue) / (maxValue - minValue));
			canvas.drawLine(chartRect.left - halfUnit, y, chartRect.left, y, paints.gridPaint);
			
			// The baseline moves down by a third of the text size so the digits sit centered on
			// the line.
			drawOutlinedText(canvas, formatNumber(tick), chartRect.left - halfUnit
					* 1.5f, y + paints.yLabelPaint.getTextSize() / 3,
					paints.yLabelPaint, paints.yLabelOutlinePaint);
                        canvas.drawLine(chartRect.left - halfUnit, y, chartRect.right, y,
                                        paints.gridPaint);
		}
	}

	/**
	 * Splits the chart width into one equal column per legend entry and centers each label below
	 * the chart, one text size under chartRect.bottom; referenceRect.bottom only closes each
	 * column's rectangle, and entries without a label leave their column empty.
	 */
	protected void drawLegend(Canvas canvas, RectF chartRect,
			RectF referenceRect) {
		int count = legendItems.size();
		float w = chartRect.width() / count;
		for (int i = 0; i < count; i++) {
			RectF r = new RectF(chartRect);
			r.left += w * i;
			r.right = r.left + w;
			r.top = chartRect.bottom;
			r.bottom = referenceRect.bottom;

			LegendEntry item = legendItems.get(i);
			if (item.label != null) {
				drawOutlinedText(canvas, item.label, r.centerX(), r.top
						+ paints.labelPaint.getTextSize(), paints.labelPaint, paints.outlinePaint);
			}
		}
	}

	/**
	 * Fills the three rectangles from the view size and the layout mode; a mode other than 0 or 1
	 * leaves them as they were passed in. With the axis visible, the chart is inset on the left by
	 * one unit plus the width of maxValue's label, and at the bottom by one extra unit.
	 */
	protected final void computeLayout(RectF chartRect, RectF legendRect,
			RectF referenceRect) {
		if (getLayoutMode() == 0) { // chart only, no legend box
			legendRect.left = 0;
			legendRect.right = 0;
			legendRect.top = 0;
			legendRect.bottom = 0;

			referenceRect.left = 0;
			referenceRect.top = 0;
			referenceRect.right = getWidth();
			referenceRect.bottom = getHeight();

			float leftOffset = 0;
			float topOffset = 0;
			if (isAxisVisible()) {
				leftOffset = getUnit()
						+ paints.yLabelPaint.measureText(formatNumber(maxValue));
				topOffset = getUnit();
			}
			chartRect.left = referenceRect.left + leftOffset;
			chartRect.top = referenceRect.top + getUnit() * 2f;
			chartRect.right = referenceRect.right;
			chartRect.bottom = referenceRect.bottom - getUnit() - topOffset;
		} else if (getLayoutMode() == 1) { // legend box on the right
			int width = getWidth();
			float maxWidth = measureMaxLabelWidth();
			float extMaxWidth = width / 3;
			float itemHeight = getUnit() * 1.5f;
			float itemMargin = getUnit() * 2.f;
			float labelArrowAreaWidth = getUnit() * 2.0f;
			float margin = getUnit() * 2.0f;

			float legendWidth = Math.min(maxWidth + labelArrowAreaWidth + margin,
					extMaxWidth);
			float legendHeight = itemHeight * getItemCount() + itemMargin;

			legendRect.left = getWidth() - legendWidth;
			legendRect.right = getWidth();
			legendRect.top = (getHeight() - legendHeight) / 2f;
			legendRect.bottom = legendRect.top + legendHeight;

			referenceRect.left = 0;
			referenceRect.top = 0;
			referenceRect.right = legendRect.left;
			referenceRect.bottom = getHeight();

			float leftOffset = 0;
			float topOffset = 0;
			if (isAxisVisible()) {
				leftOffset = getUnit()
						+ paints.yLabelPaint.measureText(formatNumber(maxValue));
				topOffset = getUnit();
			}
			chartRect.left = referenceRect.left + leftOffset;
			chartRect.top = referenceRect.top + getUnit() * 2f;
			chartRect.right = referenceRect.right;
			chartRect.bottom = referenceRect.bottom - getUnit() - topOffset;
		}
	}

	/**
	 * Rebuilds legendItems in two passes. The first makes one entry per label; the second applies
	 * colors by position and adds label-less entries when there are more colors than labels.
	 * Labels beyond the last color keep whatever color a new entry starts with, and a color of -1
	 * takes one from the palette. Elements must be String and Integer, or a ClassCastException is
	 * thrown, and a null color fails on unboxing.
	 */
	public final void setLegendData(ArrayList labels, ArrayList colors) {
		legendItems.clear();
		for (int i = 0; i < labels.size(); i++) {
			LegendEntry item = new LegendEntry();
			legendItems.add(item);
			item.label = (String) labels.get(i);
			initItemPaints(item);
		}

		for (int i = 0; i < colors.size(); i++) {
			LegendEntry item;
			if (i < legendItems.size()) {
				item = legendItems.get(i);
			} else {
				item = new LegendEntry();
				legendItems.add(item);

			}
			item.color = (Integer) colors.get(i);

			// auto color
			if (item.color == -1)
				assignColor(item);
			
			initItemPaints(item);
		}
	}

	/**
	 * Drops every series but keeps legendItems; without a fixed bound, maxValue and minValue keep
	 * their last values until addSeries recomputes them.
	 */
	public final void reset() {
		series.clear();
		if (!Float.isNaN(fixedMax))
			maxValue = fixedMax;
		if (!Float.isNaN(fixedMin))
			minValue = fixedMin;
		scheduleRedraw();
	}

	public final void setFixedMin(float min) {
		this.fixedMin = min;
	}

	/**
	 * postInvalidate can be called from any thread, so the mode can be changed off the UI thread.
	 */
	public final void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
		postInvalidate();
	}

	/**
	 * Draws a frame inset half a unit inside rect, then one row per item, each 1.5 units tall and
	 * starting one unit below rect.top, holding a one-unit color swatch with the label 1.5 units
	 * from the row's left edge; null items are skipped.
	 */
	protected final void drawLegendItems(Canvas canvas, RectF rect) {
		if (getLayoutMode() == 0) // no legend box
			return;

		RectF referenceRect = new RectF(rect);

		referenceRect.left += getUnit() / 2;
		referenceRect.top += getUnit() / 2;
		referenceRect.right -= getUnit() / 2;
		referenceRect.bottom -= getUnit() / 2;

		int count = getItemCount();
		float itemHeight = getUnit() * 1.5f;
		float itemVSpace = getUnit() * 2.0f;
		float itemLeftHRange = getUnit() * 2.0f;
		float itemRightHRange = getUnit() * 2.0f;

		canvas.drawRect(referenceRect, paints.gridPaint);

		for (int i = 0; i < count; i++) {
			LegendEntry item = getItem(i);
			if (item == null)
				continue;

			RectF r = new RectF();
			r.left = rect.left + itemLeftHRange / 2;
			r.top = rect.top + itemHeight * i + itemVSpace / 2;
			r.right = rect.right - itemRightHRange / 2;
			r.bottom = r.top + itemHeight;

			RectF r2 = new RectF(r);
			r2.right = r2.left + getUnit();
			r2.top += getUnit() / 4;
			r2.bottom -= getUnit() / 4;

			Paint colorPaint = new Paint();
			colorPaint.setAntiAlias(true);
			colorPaint.setStyle(Paint.Style.FILL);
			colorPaint.setColor(item.color);
			canvas.drawRect(r2, colorPaint);

			RectF r3 = new RectF(r);
			r3.left = (float) (r3.left + getUnit() * 1.5);
			// legendTextPaint is shared, so after this loop it keeps the darkened color of the
			// last entry.
			paints.legendTextPaint.setColor(ActionHistoryManager.getDarkenedColor(item.color));
			if (item.label != null)
			canvas.drawText(item.label, r3.left, r3.centerY()
					+ paints.legendTextPaint.getTextSize() / 3,
					paints.legendTextPaint);
		}
	}

	/**
	 * Draws only the left and bottom axis lines; onDraw calls it only when the axis is visible,
	 * and the check here also holds for direct calls.
	 */
	protected void drawGrid(Canvas canvas, RectF chartRect, RectF referenceRect) {
		if (axisVisible) {
			canvas.drawLine(chartRect.left, chartRect.top, chartRect.left,
					chartRect.bottom, paints.gridPaint);
			canvas.drawLine(chartRect.left, chartRect.bottom, chartRect.right,
					chartRect.bottom, paints.gridPaint);
		}
	}

	/**
	 * 10 density-independent pixels rounded down to whole pixels after adding 0.5, so density
	 * 2.625 gives (int) 26.75 = 26. The value is cached in a static field, so every ChartView uses
	 * the density seen by the first call.
	 */
	final float getUnit() {
		if (unitSize == 0) {
			unitSize = (int) (10 * getContext().getResources().getDisplayMetrics().density + 0.5f);
		}
		return unitSize;
	}

	public final void setLegendMode(int legendMode) {
		this.legendMode = legendMode;
		postInvalidate();
	}

	/**
	 * 500 ms plus 200 ms per series, for example 1100 ms for three series.
	 */
	public long getAnimationDuration() {
		return 500 + 200 * series.size();
	}

	/**
	 * True only when the view is VISIBLE, the screen is on and, if the parent is a
	 * MOMLUIFrameLayout, that layout's activity event manager is enabled; the animation and idle
	 * threads check it before doing any work.
	 */
	final boolean isVisibleOnScreen() {
		boolean ret = false;
		if (getVisibility() == View.VISIBLE) {
			ret = true;
			ViewParent viewParent = getParent();
			if (viewParent instanceof MOMLUIFrameLayout) {
				MOMLUIFrameLayout rnaFrameLayout = (MOMLUIFrameLayout) viewParent;
				if (!rnaFrameLayout.getMomlContext().getActivityEventManager()
						.isEnabled()) {
					ret = false;
				}
			}

			PowerManager pm = (PowerManager) getContext().getSystemService(
					Context.POWER_SERVICE);
			if (!pm.isScreenOn()) {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Does nothing while an animation is running (progress below 1) or while the view is not on
	 * screen; otherwise it sets the time window and starts a new AnimationTask thread.
	 * AnimationTimerTask also calls it from the Timer thread.
	 */
	public void startAnimation() {
		if (animProgress == 1 && isVisibleOnScreen()) {
			animProgress = 0f;
			animStartTime = System.currentTimeMillis();
			animEndTime = animStartTime + getAnimationDuration();
			new Thread(new AnimationTask(this)).start();
		}
	}

	/**
	 * Sets a 10 s idle delay and arms the replay timer.
	 */
	public final void startIdleWatch() {
		this.idleDelay = 10000;
		this.restartIdleTimer();
	}

	/**
	 * Starts IdleWatchTask only while idleProgress is negative, as with its initial -1, so
	 * repeated calls don't start a second loop.
	 */
	public final void startIdleWatcher() {
		if (!(idleProgress >= 0)) {
			idleProgress = 0;
			new Thread(new IdleWatchTask(this)).start();
		}
	}

	/**
	 * Also removes the left and bottom insets that computeLayout reserves for axis labels.
	 */
	public final void hideAxis() {
		axisVisible = false;
		postInvalidate();
	}

	public final boolean isAxisVisible() {
		return axisVisible;
	}

	public final float getFixedMax() {
		return fixedMax;
	}

	public final float getFixedMin() {
		return fixedMin;
	}


	/**
	 * The layout is recomputed on every draw into fresh rectangles; this base class paints only
	 * the axes and the legend box.
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		RectF chartRect = new RectF();
		RectF legendRect = new RectF();
		RectF referenceRect = new RectF();

		computeLayout(chartRect, legendRect, referenceRect);

		if (isAxisVisible()) {
			drawGrid(canvas, chartRect, referenceRect);
		}
		
		drawLegendItems(canvas, legendRect);
	}

	/**
	 * Sets every text paint to one unit high; before the first layout the paints keep Paint's
	 * default size, so label widths measured earlier come out different.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (paints.legendTextPaint != null)
			paints.legendTextPaint.setTextSize(getUnit());

		if (paints.labelPaint != null)
			paints.labelPaint.setTextSize(getUnit());

		if (paints.outlinePaint != null)
			paints.outlinePaint.setTextSize(getUnit());

		if (paints.yLabelPaint != null)
			paints.yLabelPaint.setTextSize(getUnit());

		if (paints.yLabelOutlinePaint != null)
			paints.yLabelOutlinePaint.setTextSize(getUnit());

		if (paints.centerLabelPaint != null)
			paints.centerLabelPaint.setTextSize(getUnit());

		if (paints.centerLabelOutlinePaint != null)
			paints.centerLabelOutlinePaint.setTextSize(getUnit());
	}

	/**
	 * Every touch pushes back the idle replay before normal touch handling runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		restartIdleTimer();
		return super.onTouchEvent(event);
	}

}
