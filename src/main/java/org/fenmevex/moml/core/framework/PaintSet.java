package org.fenmevex.moml.core.framework;

import android.graphics.Paint;

/**
 * The paints of a chart; ChartView's constructor creates every one of them.
 */
final class PaintSet {
	public Paint gridPaint;
	public Paint highlightPaint;
	public Paint labelPaint;
	public Paint outlinePaint;
	public Paint legendTextPaint;
	public Paint yLabelPaint;
	public Paint yLabelOutlinePaint;
	public Paint centerLabelPaint;
	public Paint centerLabelOutlinePaint;
}
