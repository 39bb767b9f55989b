/*
 * Copies a bitmap's pixels into an int array so that autoLevels can stretch each RGB channel in
 * place, and toBitmap then builds a new Bitmap from the adjusted array. The constructor keeps a
 * second copy of the pixels and allocates a blank bitmap of the same size and config. Each later
 * toBitmap call recycles the bitmap it holds and replaces it. Call autoLevels before toBitmap so
 * the change shows.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapAdjuster {
	private int[] pixels;
	/**
	 * Filled once in the constructor from the source bitmap; autoLevels does not touch it.
	 */
	private int[] backupPixels;
	
	private int width;
	private int height;
	private Bitmap.Config config;
	private Bitmap bitmap;
	
	public BitmapAdjuster(Bitmap bitmap)
	{
		try {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			pixels = new int[width*height];
			backupPixels = new int[width*height];
			// With stride equal to width the array is row-major, so pixel (x, y) sits at index
			// y*width + x.
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			bitmap.getPixels(backupPixels, 0, width, 0, 0, width, height);
			
			this.config = bitmap.getConfig();
			// Blank bitmap that the first toBitmap call recycles before it creates the real one.
			this.bitmap = Bitmap.createBitmap(width, height, config);
		}
		catch (OutOfMemoryError e) {
		}
	}
	
	private static int max(int a, int b) {
		return (a > b) ? a : b;	
	}
	
	private static int min(int a, int b) {
		return (a < b) ? a : b;	
	}
	
	public final Bitmap toBitmap() {
		// Recycles the bitmap from the previous call, so a bitmap returned earlier becomes
		// unusable after the next call.
		bitmap.recycle();
		bitmap = null;
		
		System.gc();
		bitmap = Bitmap.createBitmap(pixels, width, height, config);
		return bitmap;
	}
	
	public final void autoLevels() {
		//Get R,G,B histograms
		int[][] histogram = new int[3][256]; //0:R, 1:G, 2:B
		int[] histogramValue = new int[3];
		int[] low = new int[3], high = new int[3];
		float[] scale = new float[3];
		// A histogram bin must hold at least this many pixels to mark a level. It depends on width
		// alone: a width of 400 gives 400*400/4000 = 40 pixels.
		float threshold=  (float) (width * width / 4000.0);
		int[] color = new int[3];
		
		for(int i=0;i<255;i++)
		{
			histogram[0][i]=0;
			histogram[1][i]=0;
			histogram[2][i]=0;
		}

		for(int i=0; i<width*height; i++)
		{
			histogram[0][Color.red(pixels[i])]++;
			histogram[1][Color.green(pixels[i])]++;
			histogram[2][Color.blue(pixels[i])]++;
		}
		
		// Get lower level and upper level of each color
		for(int c=0;c<3;c++)
		{
			// Scans upward for the first bin that reaches the threshold; if none does, low stays
			// 0.
			for(int i=0;i<255;i++)
			{
				histogramValue[c] = histogram[c][i];
				// Counts are never negative, so any threshold can be reached.
				histogramValue[c] = max(histogramValue[c], 0);
				if (histogramValue[c] >= threshold)
				{
					low[c]=i;
					break;
				}
			}
			
			low[c] = max(low[c], 0);
			
			// Scans downward from 255 to 1; if no bin qualifies, high stays 0, so it equals low
			// and the scale falls back to 1.
			for(int i=255;i>0;i--)
			{
				histogramValue[c] = histogram[c][i];
				histogramValue[c] = max(histogramValue[c], 0);
				if (histogramValue[c] >= threshold)
				{
					high[c]=i;
					break;
				}
			}
			
			high[c] = min(high[c], 255);
		}
		
		// calculate scale factors...
		scale[0] = (float) ((high[0] == low[0]) ? 1.0 : 255.0 / (high[0] - low[0]));
		scale[1] = (float) ((high[1] == low[1]) ? 1.0 : 255.0 / (high[1] - low[1]));
		scale[2] = (float) ((high[2] == low[2]) ? 1.0 : 255.0 / (high[2] - low[2]));

		// Process current image, shift all color according to the detected levels
		for(int i=0;i<width*height;i++)
		{
			// Values below low go negative and values above high pass 255; the next two lines
			// clamp both.
			color[0] = (int) ((Color.red(pixels[i]) - low[0]) * scale[0]);
			color[0] = max(0, color[0]);
			color[0] = min(255, color[0]);
			
			color[1] = (int) ((Color.green(pixels[i]) - low[1]) * scale[1]);
			color[1] = max(0, color[1]);
			color[1] = min(255, color[1]);
			
			color[2] = (int) ((Color.blue(pixels[i]) - low[2]) * scale[2]);
			color[2] = max(0, color[2]);
			color[2] = min(255, color[2]);
			
			// Color.rgb sets alpha to 255, so the source alpha is dropped.
			pixels[i] = Color.rgb(color[0], color[1], color[2]);
		}
	}
}
