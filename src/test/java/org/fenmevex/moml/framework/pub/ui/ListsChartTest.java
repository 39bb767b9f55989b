package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.fenmevex.moml.core.framework.ChartBarView;
import org.fenmevex.moml.core.framework.ChartView;
import org.fenmevex.moml.framework.pub.ui.chart.MOMLUIChart;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * CHART, registered by the chart package at start, draws its DATAGROUP values.
 */
public class ListsChartTest extends ControlTest {

	@Test
	public void barChartDrawsBarsInProportionToTheValues() throws Exception {
		open("../lists/chart.xml", "chart");
		final MOMLUIChart chart = find("chart");
		idleUntil(() -> chart.getChart().getWidth() > 0);
		ChartView view = chart.getChart();

		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) Shadow.extract(canvas);
		// each 3-D bar draws its right side (bar height + depth) and its top (depth) in its colour
		List<Integer> colors = new ArrayList<Integer>();
		List<float[]> heights = new ArrayList<float[]>();
		for (int i = 0; i < shadow.getPathPaintHistoryCount(); i++) {
			RectF bounds = new RectF();
			shadow.getDrawnPath(i).computeBounds(bounds, true);
			int bar = colors.indexOf(shadow.getDrawnPathPaint(i).getColor());
			if (bar < 0) {
				colors.add(shadow.getDrawnPathPaint(i).getColor());
				heights.add(new float[] { bounds.height(), bounds.height() });
			} else {
				heights.get(bar)[0] = Math.max(heights.get(bar)[0], bounds.height());
				heights.get(bar)[1] = Math.min(heights.get(bar)[1], bounds.height());
			}
		}
		assertEquals(2, colors.size());
		float q1 = heights.get(0)[0] - heights.get(0)[1];
		float q2 = heights.get(1)[0] - heights.get(1)[1];
		assertTrue(q1 > 10);
		assertEquals(3 * q1, q2, 1);
	}

	@Test
	public void chartWithoutATypeIsABarChart() throws Exception {
		open("../lists/plainchart.xml", "plain");
		final MOMLUIChart plain = find("plain");
		idleUntil(() -> plain.getChart().getWidth() > 0);
		assertTrue(plain.getChart() instanceof ChartBarView);
		assertEquals(320, plain.getChart().getWidth());
	}

	@Test
	public void touchingAPieWithoutDataDoesNotThrow() throws Exception {
		open("../lists/chart.xml", "pie");
		final MOMLUIChart pie = find("pie");
		idleUntil(() -> pie.getChart().getWidth() > 0);
		ChartView view = pie.getChart();
		// a tap on the middle of the empty pie must not throw
		touch(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
		idle();
	}
}
