/*
 * Draws each data series as dots in equal-width columns joined by lines. onDraw lays out the
 * rectangles, draws the grid only when the axis is visible, draws legend items, then plots every
 * series. Per-series progress from the base class is eased by the shared ChartAnimation curve,
 * split per point by getValueFraction, and used to slide each dot out from the previous one.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A chart view that draws each data series as dots joined by lines.
 */
public final class DotChartView extends ChartView
{
    public DotChartView(Context context)
    {
        super(context);
        setLegendMode(0);
    }

    /**
     * Eases the base class's progress for this series with the shared quadratic in-out curve, so
     * 0.25 becomes 0.125 before onDraw turns it into per-point fractions.
     */
    @Override
    protected final float getSegmentProgress(int segment)
    {
        float progress = super.getSegmentProgress(segment);
        progress = ChartAnimation.getInstance().getInterpolator().getInterpolation(progress);
        return progress;
    }
    
    protected final void drawGrid(Canvas canvas, RectF graphRect, RectF labelsRect)
    {
        super.drawGrid(canvas, graphRect, labelsRect);
        drawLegend(canvas, graphRect, labelsRect);
        drawYAxis(canvas, graphRect); 
    }

    /**
     * Allows 40 per point per series on top of 500, counting points from the first series only; 2
     * series of 5 points give 900, and no series gives 500.
     */
    @Override
    public final long getAnimationDuration()
    {
        if (series.size() > 0) {
            return 500 + 40 * series.size() * series.get(0).points.size();
        } else {
            return 500;
        }
    }
    
    @Override
    protected final void onDraw(Canvas canvas)
    {
        float seriesSize = getUnit();
        paints.centerLabelPaint.setTextSize(seriesSize);
        paints.centerLabelOutlinePaint.setTextSize(seriesSize);

        RectF graphRect = new RectF();
        RectF legendRect = new RectF();
        RectF labelsRect = new RectF();
        computeLayout(graphRect, legendRect, labelsRect);

        if (isAxisVisible()) {
            drawGrid(canvas, graphRect, labelsRect);
        }

        drawLegendItems(canvas, legendRect);
        
        if ((series.size() == 0) || (series.get(0).points.size() == 0)) {
            return;
        }

        int seriesCount = series.size();
        // Each series is indexed with the first series' point count, so no series may hold fewer
        // points than the first.
        int segmentCount = series.get(0).points.size();

        float graphHeight = graphRect.height();
        float segmentWidth = graphRect.width() / segmentCount;
        
        float graphUnit = getUnit() / 2.0F;
        
        for (int i = 0; i < seriesCount; i++) {
            DataSeries serie = series.get(i);

            float seriePlotProgress = getSegmentProgress(i);
            
            PointF previousPoint = new PointF(Float.NaN, Float.NaN);
            for (int j = 0; j < segmentCount; j++) {
                DataPoint dataPoint = serie.points.get(j);
                float dataPointValue = dataPoint.value;
                
                // A NaN value is skipped without resetting previousPoint, so the next real value
                // is joined straight to the last one across the gap.
                if (Float.isNaN(dataPointValue)) {
                    continue;
                }
                
                float plotProgress = getValueFraction(i, j, seriePlotProgress);
                // Only the first dot grows up from zero with progress; later dots instead travel
                // out from the previous dot below.
                if (j == 0) {
                    dataPointValue *= plotProgress;
                }
                
                RectF segmentRect = new RectF(graphRect);
                segmentRect.left += j * segmentWidth;
                segmentRect.right = segmentRect.left + segmentWidth;
                // Maps the value linearly into the graph: with min 0, max 100, value 25 and height
                // 200, the top sits 50 above the bottom.
                segmentRect.top = segmentRect.bottom - 
                        ((dataPointValue - minValue) / (maxValue - minValue)) * graphHeight;
                
                RectF currentPoint = new RectF(segmentRect);
                currentPoint.top -= graphUnit / 2;
                currentPoint.bottom = currentPoint.top + graphUnit;
                currentPoint.left = segmentRect.centerX() - graphUnit / 2;
                currentPoint.right = currentPoint.left + graphUnit;

                if (plotProgress > 0) {
                    if (!(Float.isNaN(previousPoint.x) || Float.isNaN(previousPoint.y))) {
                        RectF animatedPoint = new RectF(currentPoint);
                        
                        // while animating, use the plotProgress value to compute the position between
                        // the previous point and the current point
                        animatedPoint.offsetTo(previousPoint.x
                                + (currentPoint.centerX() - previousPoint.x) * plotProgress,
                                previousPoint.y
                                        + (currentPoint.centerY() - previousPoint.y) * plotProgress);

                        // offsetTo placed the top-left corner on the interpolated point; shifting
                        // back by half the dot size centres the dot there, so halfway from x 10 to
                        // x 30 gives a centre of 20.
                        animatedPoint.offset(-graphUnit / 2, -graphUnit / 2);
                        
                        canvas.drawLine(previousPoint.x, previousPoint.y, animatedPoint.centerX(),
                                animatedPoint.centerY(), serie.strokePaint);
                        canvas.drawOval(animatedPoint, serie.fillPaint);
                    } else {
                        canvas.drawOval(currentPoint, serie.fillPaint);
                    }
                }
                
                // The final, not the animated, centre is kept so the next line starts where this
                // dot will rest.
                previousPoint.x = currentPoint.centerX();
                previousPoint.y = currentPoint.centerY();
                
                // Shrink the value label font so it fits the segment width
                float size = segmentWidth / Math.max((maxValue + "").length(), (minValue + "").length()) * 2;
                size = Math.min(size, seriesSize);
                
                paints.centerLabelPaint.setTextSize(size);
                paints.centerLabelOutlinePaint.setTextSize(size);
                
                if ((plotProgress > 0) && (j >= 0)) {
                    String label = formatValue(dataPoint.value, dataPointValue);
                    
                    float textY = currentPoint.top - graphUnit + size / 10;
                    drawOutlinedText(canvas, label, previousPoint.x, textY, paints.centerLabelPaint, paints.centerLabelOutlinePaint);
                }
            }
        }
    }
}
