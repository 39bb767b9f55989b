package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.fenmevex.moml.core.framework.ChartView;
import org.fenmevex.moml.framework.pub.ui.chart.MOMLUIChart;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * CHART, registered by the chart package at start, draws its DATAGROUP values.
 */
public class ListsChartTest extends ListsPageBaseTest {

	@Test
	public void barChartDrawsBarsInProportionToTheValues() throws Exception {
		open("chart.xml");
		final MOMLUIChart chart = find(MOMLUIChart.class);
		idleUntil(() -> chart != null && chart.getChart().getWidth() > 0);
		ChartView view = chart.getChart();

		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) Shadow.extract(canvas);
		float q1 = 0;
		float q2 = 0;
		for (int i = 0; i < shadow.getRectPaintHistoryCount(); i++) {
			ShadowCanvas.RectPaintHistoryEvent rect = shadow.getDrawnRect(i);
			if (rect.paint.getColor() == Color.GREEN) {
				q1 = Math.max(q1, rect.bottom - rect.top);
			} else if (rect.paint.getColor() == Color.BLUE) {
				q2 = Math.max(q2, rect.bottom - rect.top);
			}
		}
		assertTrue(q1 > 0);
		assertEquals(3 * q1, q2, 1);
	}
}
