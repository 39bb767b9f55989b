package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

/**
 * Represents a chart drawing that visualises data as color bars.
 */
public final class ChartBarView extends ChartView{

	/**
	 * Advances through every bar index in turn, from 0 to seriesCount*pointsCount-1, then wraps.
	 */
	private int animationFrame = 0;

	public ChartBarView(Context context) {
		super(context);
	}

	@Override
	protected final void drawGrid(Canvas canvas, RectF plotRect,
			RectF chartRect) {
		super.drawGrid(canvas, plotRect, chartRect);

		drawLegend(canvas, plotRect, chartRect);
		drawYAxis(canvas, plotRect);
	}

	@Override
	protected final void onIdleTimeout() {
		// The guard prevents a modulo by zero below.
		if (this.series.size()==0||this.series.get(0).points.size()==0)
			return;

		int seriesNum = this.series.size();
		int dataNum = this.series.get(0).points.size();;
		animationFrame = (animationFrame + 1) % (seriesNum * dataNum);
	}

	/**
	 * Draws the bar presentation gloss animation
	 * @param canvas the Canvas in which to draw
	 * @param rect the RectF of the bar to which draw the gloss
	 * @param progress the animation progress at which the gloss is being drawn at
	 */
	private void drawGloss(Canvas canvas, RectF rect, float progress){
		if (this.idleProgress > 0) {
			canvas.save();
			canvas.clipRect(rect);
			float glossWidth = rect.width();
			// The gloss band is one bar wide and moves from just left of the bar (progress 0) to
			// just right of it (progress 1). The clip keeps it inside the bar.
			float left = rect.left + (rect.width()+glossWidth) * progress - glossWidth;
			GradientDrawable gloss=new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {Color.argb(0, 255, 255, 255), Color.argb(192, 255, 255, 255), Color.argb(0, 255, 255, 255)});
			gloss.setCornerRadius(0f);
			gloss.setBounds((int)left, (int)rect.top, (int)rect.right, (int)rect.bottom);
			gloss.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected final void drawLegend(Canvas canvas, RectF plotRect,
			RectF chartRect) {
		// Assumes at least one series is present; drawGrid calls this without the emptiness check
		// that onDraw has.
		int seriesCount = this.series.size();
		int pointsCount = this.series.get(0).points.size();
		float seriesHeight = plotRect.height();
		float seriesWidth = plotRect.width() / seriesCount;
		float offset = plotRect.height();
		float margin = seriesWidth / 20; // Legend text margin
		float itemWidth = (seriesWidth - margin * 2) / pointsCount; // Width of a single item

		float padding = (itemWidth - (itemWidth / 10)) / 4;


		for (int i = 0 ; i < seriesCount; i++){
			DataSeries series = this.series.get(i);
			// A labelled series draws one centred label. An unlabelled series draws one label per
			// point instead, using legendItems by index.
			boolean empty = (series.label == null || series.label.equals(""));

			if (empty == false) {
				RectF textRect = new RectF(plotRect); // Copying plot rect to preserve coordinates
				textRect.left += seriesWidth * i ;
				textRect.right = textRect.left + seriesWidth;
				textRect.top = plotRect.bottom;
				textRect.bottom = chartRect.bottom;

				if (series.label != null) {
					float x = textRect.centerX();
					float y = textRect.top + paints.labelPaint.getTextSize();
					drawOutlinedText(canvas, series.label, x, y, paints.labelPaint, paints.outlinePaint);
				}
			}
			else {
				// Draw each entry text
				for (int dp = 0; dp < pointsCount; dp++){
					RectF textRect = new RectF(plotRect);
					textRect.left += seriesWidth * i + margin + (itemWidth*dp) - padding;
					textRect.right = textRect.left + itemWidth;
					textRect.top = plotRect.bottom;
					textRect.bottom = chartRect.bottom;

					// Requires legendItems to hold at least pointsCount entries.
					LegendEntry entry = this.legendItems.get(dp);

					if (entry.label != null) {
						float x = textRect.centerX();
						float y = textRect.top + paints.labelPaint.getTextSize();
						drawOutlinedText(canvas, entry.label, x, y, paints.labelPaint, paints.outlinePaint);
					}
				}
			}
		}

	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// Adjusting drawable objects to the current size of the view
		float size = getUnit();

		this.paints.centerLabelPaint.setTextSize(size);
		this.paints.centerLabelOutlinePaint.setTextSize(size);

		super.onDraw(canvas);

		if (this.series.size()==0
			||this.series.get(0).points.size()==0)
			// In case there is no data to show
			return;

		// Drawing series of bars in specified plot area rectangle
		RectF plotRect = new RectF(); // Plot rectangle, filled in by computeLayout

		computeLayout(plotRect, new RectF(), new RectF());

		// Number of series and number of items per series
		int seriesCount = this.series.size();
		int pointsCount = this.series.get(0).points.size();

		// Item and series geometry
		float seriesHeight = plotRect.height();
		float seriesWidth = plotRect.width() / seriesCount;
		float offset = plotRect.height();
		float margin = seriesWidth / 20; // Item text margin
		float itemWidth = (seriesWidth - margin * 2) / pointsCount; // Width of a single item
		float sideWidth = itemWidth / 10; // Width of side rectangle (creating 3D effect)
		float padding = (itemWidth - sideWidth) / 4; // Padding separating items of same series
		float sideOffset = Math.min(padding, getUnit()); // Side offset is the offset of vertical lines on the side which create illusion of parallelpiped (3D)

		// Drawing series items
		for(int i = 0; i < seriesCount; i++) {
			DataSeries sData = this.series.get(i);
			// Series overlap in time: each one starts 0.8 of a slot early. For example, with 2
			// series the second animates over progress 0.1 to 1.0.
			float startProgress = (1f/seriesCount) * 0.8f;
			if (i==0) startProgress = 0; // to have the first series animating from the start
			float serieStartFactor = (1f/seriesCount) * i - startProgress;
			float serieEndFactor = (1f/seriesCount) * (i+1);
			float serieOnProgress = (this.animProgress - serieStartFactor)
					/ (serieEndFactor - serieStartFactor);
			serieOnProgress = Math.min(serieOnProgress, 1);
			serieOnProgress = Math.max(serieOnProgress, 0);
			float animationFactorSerie = ChartAnimation.getInstance().getInterpolator().getInterpolation(serieOnProgress);

			float seriesTotal = 0;
			// Calculate the total in the series
			for(int dp = 0; dp < pointsCount; dp++) {
				DataPoint dPoint = sData.points.get(dp);
				float value = dPoint.value;
				if (!Float.isNaN(value)) {
					seriesTotal += value;
				}
			}

			float partialTotal = 0;

			// Draw each entry in the series
			for(int dp = 0; dp < pointsCount; dp++) {
				DataPoint dPoint = sData.points.get(dp);
				LegendEntry lEntry = this.legendItems.get(dp);

				float value = dPoint.value;
				if (!Float.isNaN(value)) {
					// In case this is a stacked bar chart, adjust the animation factor considering the upper and lower limits
					if (seriesCount == 1) {
						float upper = value;
						float lower = partialTotal;
						upper += lower;
						// A series total of 0 gives a division by zero here, which makes the
						// progress NaN or infinite.
						lower /= seriesTotal;
						upper /= seriesTotal;
						float serieProgress = (animationFactorSerie - lower) / (upper - lower);
						serieProgress = Math.min(serieProgress, 1);
						serieProgress = Math.max(serieProgress, 0);
						value *= serieProgress;
					}
					else
						value *= animationFactorSerie;

					// Rectangle of the whole item
					RectF itemRect = new RectF(plotRect);
					itemRect.left += seriesWidth * i + margin + (itemWidth*dp);
					itemRect.right = itemRect.left + itemWidth;
					// Accumulates the raw value, not the animated one, so the next point's window
					// starts where this one's ends.
					partialTotal += dPoint.value;
					// The bar height is the value's fraction of the range from minValue to
					// maxValue. Equal min and max divide by zero.
					itemRect.top = itemRect.bottom - ((value - this.minValue) / (this.maxValue - this.minValue)) * seriesHeight ;

					// Rectangle of the box front side
					RectF sideRect = new RectF(itemRect);
					sideRect.right -= sideWidth + padding;

					canvas.drawRect(sideRect, lEntry.fillPaint);

					// Special animation processing
					{
						// Each bar owns an equal slice of the idle progress, so the gloss sweeps
						// across the bars one at a time in series-major order.
						float gStartGloss = (1f/seriesCount/pointsCount) * (i*pointsCount+dp);
						float gEndGloss = (1f/seriesCount/pointsCount) * (i*pointsCount+dp+1);

						if ((this.idleProgress >= gStartGloss)&&(this.idleProgress < gEndGloss)){
							float glossProgress = (this.idleProgress - gStartGloss) / (gEndGloss - gStartGloss);
							drawGloss(canvas, sideRect, glossProgress);
						}
					}

					// Parallelogram of the right side
					Path path = new Path();
					path.moveTo(sideRect.right, sideRect.top);
					path.lineTo(sideRect.right + padding, sideRect.top - sideOffset);
					path.lineTo(sideRect.right + padding, sideRect.bottom - sideOffset);
					path.lineTo(sideRect.right, sideRect.bottom);
					path.close();

					canvas.drawPath(path, lEntry.alphaPaint);

					// Path of the upper top side
					path = new Path();
					path.moveTo(sideRect.left, sideRect.top);
					path.lineTo(sideRect.left + padding, sideRect.top - sideOffset);
					path.lineTo(sideRect.right + padding, sideRect.top - sideOffset);
					path.lineTo(sideRect.right, sideRect.top);
					path.close();

					canvas.drawPath(path, lEntry.alphaPaint);
					// Draw numbers at top of bars

					size = Math.min(itemWidth / Math.max(("" + maxValue).length(), ("" + this.minValue).length() ) * 2, getUnit());

					this.paints.centerLabelPaint.setTextSize(size);
					this.paints.centerLabelOutlinePaint.setTextSize(size);

					// The label shows the final value, but only once the animated height is above
					// zero.
					if (value > 0f)
						drawOutlinedText(canvas, formatValue(dPoint.value, value), sideRect.left + sideRect.width()/2, sideRect.top - sideOffset - (size/4), this.paints.centerLabelPaint, this.paints.centerLabelOutlinePaint);
				}
			}
		}
	}

}
