/*
 * Draws the first series as a vertically squashed pie with a stacked-arc side, an exploded
 * selected slice, percentage labels and an idle sweep highlight. Slices start at canvas angle 270,
 * the top, and run clockwise. A touch picks a slice through sliceAt, selects it and starts a
 * BlinkTask thread. That thread toggles the legend entry's blinking flag and posts redraws through
 * blinkHandler. Once the grow animation ends, the side layers are cached in cachedBitmap, and
 * selection, startAnimation or a size change clears cacheValid.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import java.util.ArrayList;

public final class PieChartView extends ChartView {
	private int selectedIndex = -1;
	/**
	 * Side thickness as a fraction of pie height; a 300 px pie gets 30 layers.
	 */
	private Float innerRatio = .1f;
	/**
	 * Vertical squash applied to the canvas in onDraw; sliceAt divides touch y by it to undo the
	 * squash.
	 */
	private Float yScale = .8f;
	
	/**
	 * Created on the constructing thread, so BlinkInvalidateTask runs there.
	 */
	private Handler blinkHandler = new Handler();
	/**
	 * Set from the blink thread and cleared by BlinkInvalidateTask, so posts coalesce.
	 */
	boolean blinkRedrawPending = false;
	
	public PieChartView(Context context) {
		super(context);
		
		paints.labelPaint.setColor(Color.BLACK);
		setLegendMode(1);
		hideAxis();
	}
	
	/**
	 * Returns the largest square centered in rect; a 400x300 rect at the origin gives left 50, top
	 * 0 and a 300x300 square.
	 */
	private static RectF toSquare(RectF rect) {
		RectF out = new RectF();
		
		int width = (int) rect.width();
		int height = (int) rect.height();
		
		int min = Math.min(width, height);
		
		out.left = rect.left + (width - min) / 2;
		out.top = rect.top + (height - min) / 2;
		out.right = out.left + min;
		out.bottom = out.top + min;
		
		return out;
	}
	
	/**
	 * @param x PieChart Coordinate X
	 * @param y PieChart Coordinate Y
	 * @return selected slice index(when nothing selected, -1)
	 */
	private int sliceAt(float x, float y)
	{
		if (series.size() == 0 || series.get(0).points.size() == 0)
			return -1;
    	
    	ArrayList<DataPoint> points = series.get(0).points;
    	RectF pieRect = new RectF(0, 0, 0, 0);
    	computeLayout(pieRect, new RectF(), new RectF());
    	pieRect = toSquare(pieRect);
    	
    	// Brings y back to the unscaled space of pieRect; the detach offset and the side layers
    	// are not accounted for.
    	y = y / yScale;
    	
    	if (pieRect.contains(x, y))
    	{
    		// atan2(dx, -dy) measures clockwise from twelve o'clock to match onDraw's start at
    		// 270: a point right of center gives 90.
    		double degree = Math.atan2(x - pieRect.centerX(), -(y - pieRect.centerY())) * 180.0 / Math.PI;
    		if (degree < 0)
    			degree += 360;
    		
			float degreeSum = 0;
			float total = getValueTotal();
    		
	    	for (int i = 0; i < points.size(); i++)
	    	{
	    		DataPoint point = points.get(i);
	    		
	    		if (Float.isNaN(point.value))
	                continue;
        		
        		float sliceDeg = point.value / total * 360.f;
        		
        		// Strict comparisons, so a point exactly on a slice boundary matches nothing and
        		// yields -1.
        		if (degree > degreeSum && degree < degreeSum + sliceDeg)
        			return i;
        		
        		degreeSum += sliceDeg;
	    	}
    	}
        return -1;
	}
	
	private void selectSlice(int sliceIndex)
	{
		// Moving the exploded slice changes the side layers, so the cache must be rebuilt.
		cacheValid = false;
		selectedIndex = sliceIndex;
		invalidate();
	}
	
	private DataPoint getSlicePoint(int index)
	{
		if (series.size() == 0)
			return null;
		
		ArrayList<DataPoint> points = series.get(0).points;
		
		if (index < 0 || index >= points.size())
			return null;
		
		return points.get(index);
	}
	
	private void startBlink(int sliceIndex) {
		// Starts a new thread per valid tap; -1 from a miss starts none.
		if (getSlicePoint(sliceIndex) != null)
			new Thread(new BlinkTask(this).setIndex(sliceIndex)).start();
	}
	
	private float getValueTotal()
	{
		float ret = 0;
		if (series.size() == 0 || series.get(0).points.size() == 0)
			return ret;
		
		ArrayList<DataPoint> points = series.get(0).points;

    	for (int i = 0; i < points.size(); i++)
    	{
    		float value = points.get(i).value;
    		
    		// NaN values neither count toward the total nor get drawn.
    		ret = Float.isNaN(value) ? ret : ret + value;
    	}

    	return ret;
	}
	
	/**
	 * Returns the selected slice index; onDraw uses it to choose which slice gets the stroke paint.
	 */
	private int getSelectedIndex() {
		return selectedIndex;
	}
	
	private void requestBlinkRedraw() {
		// Keeps at most one BlinkInvalidateTask queued at a time.
		if (!blinkRedrawPending) {
	        blinkRedrawPending = true;
	        
	        blinkHandler.post(new BlinkInvalidateTask(this));
		}
	}
	
    /**
     * Blocks the calling BlinkTask thread. It sets blinking for `on` ms, clears it for `off` ms
     * and requests a redraw at each change. onDraw overlays highlightPaint while the flag is set.
     */
    final void blink(int index, long on, long off)
    {
    	try {
    		LegendEntry legendEntry = legendItems.get(index);
    		if (legendEntry != null) {
    			legendEntry.blinking = true;
    			requestBlinkRedraw();
    			Thread.sleep(on);
	    		
    			legendEntry.blinking = false;
    			requestBlinkRedraw();
    			Thread.sleep(off);
    		}
    	}
    	catch (InterruptedException e) { e.printStackTrace(); }
    }
    
    private Bitmap cachedBitmap;
    private boolean cacheValid;
	
	@Override
	public final void startAnimation() {
		// Side layers are drawn progressively while animating, so the finished cache no longer
		// applies.
		cacheValid = false;
		super.startAnimation();
	}
	
	@Override
	protected final void onDraw(Canvas canvas)
	{
		RectF chartRect = new RectF();

		RectF legendRect = new RectF();
		computeLayout(chartRect, legendRect, new RectF());
		
		drawLegendItems(canvas, legendRect);
		
		if (series.size() == 0 || series.get(0).points.size() == 0)
			return;
		
    	RectF pieRect = toSquare(chartRect);
    	
    	if (pieRect.width() < 0 || pieRect.height() < 0)
    		return;
		
    	ArrayList<DataPoint> points = series.get(0).points;
    	canvas.scale(1, yScale);
    	
    	float total = getValueTotal();
    	
		// Distance the selected slice moves outward: 1/15 of the pie width, so 20 px for a 300 px
		// pie.
		float detach = pieRect.width() / 15.0f;
		int thickness = (int) (pieRect.height() * innerRatio);
		
		int cacheWidth, cacheHeight;
		// The cache spans from the view origin down past the chart bottom by thickness and detach,
		// so shifted layers fit when it is drawn at 0,0.
		cacheWidth = (int) (chartRect.right);
		cacheHeight = (int) (chartRect.bottom + thickness + detach);

		if (cachedBitmap != null)
			if (cacheWidth != cachedBitmap.getWidth() || cacheHeight != cachedBitmap.getHeight())
				cacheValid = false;
		
		if (!cacheValid)
		{
			Canvas body;
			
			// The cache is filled only when the animation is complete; mid-animation the layers go
			// straight to the canvas each frame and cacheValid stays false.
			if (animProgress == 1) {
				cacheValid = true;
				
				if (cachedBitmap != null)
					if (cacheWidth != cachedBitmap.getWidth() || cacheHeight != cachedBitmap.getHeight()) {
						cachedBitmap.recycle();
						cachedBitmap = null;
					}
				if (cachedBitmap == null)
					cachedBitmap = Bitmap.createBitmap(cacheWidth, cacheHeight, Bitmap.Config.ARGB_8888);
				
				cachedBitmap.eraseColor(0);
				
				body = new Canvas(cachedBitmap);
			}
			else {
				body = canvas;
			}
			
			// Draws thickness arcs shifted down by i px and right by i/30 (integer division),
			// deepest first, so the top face later covers them.
			for (int i = thickness; i > 0; i--)
			{
				float degreeSum = 270;
				
				for (int j = 0; j < series.get(0).points.size(); j++)
				{
	        		DataPoint point = series.get(0).points.get(j);
	        		LegendEntry legendEntry = legendItems.get(j);
			    		
	        		if (Float.isNaN(point.value))
		                continue;
	        		
		    		RectF rect;
		    		
	            	float sliceDeg = point.value / total * 360.f;
	            	
	    			RectF temp = new RectF(pieRect);
	    			
	    			if (j == selectedIndex && animProgress == 1)
	    			{
	    				// Mid-slice angle measured clockwise from the top; a slice spanning 0–90
	    				// gives 45 and an offset of about (0.707, -0.707) times detach.
	    				float centerTheta = degreeSum - 270 + sliceDeg / 2;
	    				temp.offset(
	    						detach * (float) Math.sin(centerTheta / 180 * Math.PI),
	    						-detach * (float) Math.cos(centerTheta / 180 * Math.PI));
	    			}
	    			
	    			rect = new RectF(temp);
	    			rect.offset(i / 30, i);
	    			
	    			// animProgress maps 0..1 onto a 0..360 sweep. At 0.5, a slice starting at 90
	    			// gets 180 - 90 = 90 degrees drawn.
	    			if (360 * animProgress > degreeSum - 270)
	    				body.drawArc(rect, degreeSum, Math.min(sliceDeg, 360 * animProgress - (degreeSum - 270)), true, legendEntry.alphaPaint);
	            	
	            	degreeSum += sliceDeg;
				}
			}
		}
		
		if (cacheValid)
			canvas.drawBitmap(cachedBitmap, 0, 0, null);
			
		float degreeSum = 270;
		
		for (int j = 0; j < points.size(); j++)
		{
    		DataPoint point = points.get(j);
    		LegendEntry legendEntry = legendItems.get(j);
		    		
    		if (Float.isNaN(point.value))
                continue;
    		
        	float sliceDeg = point.value / total * 360.f;
        	
        	RectF temp = new RectF(pieRect);
			
			if (j == selectedIndex && animProgress == 1)
			{
				float centerTheta = degreeSum - 270 + sliceDeg / 2;
				temp.offset(
						detach * (float) Math.sin(centerTheta / 180 * Math.PI),
						-detach * (float) Math.cos(centerTheta / 180 * Math.PI));
			}
			
			if (360 * animProgress >= degreeSum - 270) {
				Float value = Math.min(sliceDeg, 360 * animProgress - (degreeSum - 270));
				
				// Top face: fill first, then the stroke for a selected slice after the animation,
				// then the highlight while blinking.
				canvas.drawArc(temp, degreeSum, value, true, legendEntry.fillPaint);
				
				if (animProgress == 1 && getSelectedIndex() == j)
					canvas.drawArc(temp, degreeSum, value, true, legendEntry.strokePaint);
	        	
				if (legendEntry.blinking)
					canvas.drawArc(temp, degreeSum, value, true, paints.highlightPaint);
			}
            
			// Fans lines from the center that trail the wave head by up to 30 degrees, stepping
			// 180/width degrees. Alpha fades from 155 toward 0 along the trail. Only the slice
			// containing the head draws its trail.
			if (idleProgress > 0 && idleProgress < 1) {
				float wave = idleProgress * 360;
				
				for (float w = 0; w < 30; w += 180f / pieRect.width()) {
					Float wave_ = wave - w;
					if (wave >= degreeSum - 270 && wave < degreeSum + sliceDeg - 270) {
						float x = pieRect.width() / 2 * (float) Math.sin(wave_ / 180 * Math.PI);
						float y = pieRect.width() / 2 * (float) Math.cos(wave_ / 180 * Math.PI) * -1;
						
						paints.highlightPaint.setAlpha(0 + (int)(155 * (30 - w) / 30));
						canvas.drawLine(temp.centerX(), temp.centerY(), temp.centerX() + x, temp.centerY() + y, paints.highlightPaint);
					}
				}
				
				// Leaves highlightPaint at alpha 128, the value the blink overlay then uses.
				paints.highlightPaint.setAlpha(128);
			}
			
			degreeSum += sliceDeg;
		}
		
		// Labels get a separate pass so text stays above every slice, including later ones.
		degreeSum = 270;

		for (int j = 0; j < points.size(); j++)
		{
			DataPoint point = points.get(j);
			
			if (Float.isNaN(point.value))
                continue;
        	float sliceDeg = point.value / total * 360.f;
        	
        	RectF temp = new RectF(pieRect);
			
			if (j == selectedIndex && animProgress == 1)
			{
				float centerTheta = degreeSum - 270 + sliceDeg / 2;
				temp.offset(
						detach * (float) Math.sin(centerTheta / 180 * Math.PI),
						-detach * (float) Math.cos(centerTheta / 180 * Math.PI));
			}
			
			if (360 * animProgress >= degreeSum - 270) {
				Float value = Math.min(sliceDeg, 360 * animProgress - (degreeSum - 270));
				
				// Labels only slices that are fully swept and hold at least 1% of the total.
				if ((animProgress == 1 || value >= sliceDeg) && point.value / total >= 0.01f)
				{
					// Anchor lies two thirds of the radius out along the slice's middle angle.
					float radius = temp.width() / 2.0f * 2 / 3;
		
					float x = temp.centerX() + radius * (float) Math.sin((degreeSum - 270 + sliceDeg / 2) / 180 * Math.PI);
					float y = temp.centerY() - radius * (float) Math.cos((degreeSum - 270 + sliceDeg / 2) / 180 * Math.PI);
		    		
					// Text grows with the slice: a 300 px pie and a quarter slice give 10*(1+1.5)
					// = 25.
					float textSize = temp.width() / 30.0f * (1 + sliceDeg / 360 * 6);
		    		// Rounds half up: 90 degrees gives 25%.
		    		String text = (int) (100 * sliceDeg / 360 + 0.5) + "%";
		    		
					paints.labelPaint.setTextSize(textSize);
					paints.outlinePaint.setTextSize(textSize);
		    		
		    		// The outline goes first, offset by (1, 2), as a shadow beneath the label;
		    		// adding textSize/2 roughly centers the text vertically.
		    		canvas.drawText(text, x + 1, y + textSize / 2 + 2, paints.outlinePaint);
		    		canvas.drawText(text, x, y + textSize / 2, paints.labelPaint);
				}
			}
			
			degreeSum += sliceDeg;
		}
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
    public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A miss gives -1, which clears the selection and starts no blink.
				int index = sliceAt(event.getX(), event.getY());
				selectSlice(index);
				startBlink(index);
				break;
		}		
		
		return super.onTouchEvent(event);
	}
}
