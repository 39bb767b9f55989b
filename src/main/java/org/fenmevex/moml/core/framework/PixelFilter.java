package org.fenmevex.moml.core.framework;

/**
 * Class that applies different filters to a buffer of pixels.
 **/
public final class PixelFilter implements Cloneable {
	/**
	 * Method applies a 3x3 kernel to the array of pixels.
	 **/
	private void applyKernel(double[] kernel)
	{
		convolve(kernel);
	}
	/**
	 * Method applies a 3x3 color matrix to the array of pixels.
	 * Strongly red pixels are only brightened; colors are read from the row above.
	 **/
	private void applyColorMatrix(double[] matrix)
	{
		// Row-major 3x3 matrix: rows give new red, green and blue from the old r, g, b.
		double m0 = matrix[0];
		double m1 = matrix[1];
		double m2 = matrix[2];
		double m3 = matrix[3];
		double m4 = matrix[4];
		double m5 = matrix[5];
		double m6 = matrix[6];
		double m7 = matrix[7];
		double m8 = matrix[8];
		
		int x, y, r, g, b, nr, ng, nb;
		int l = storedHeight, twh = 0;
		int p1a = 0, p1b = 0, p1d = 0;
		int width = storedWidth;
		int[] originalPixels = (int[])copyPixels();
		int pos;
		
		final int initX = 0;
		final int width3 = width;
		final int height3 = l;
		
		for (y = 0; y < height3; y++)
		{
			pos = (initX + y * this.width);
			// The color source is one row up, or the same row on the first line.
			twh = pos - (y > 0 ? (this.width) : 0);						// top pixel
			int bottom = y < (this.height - 1) ? this.width : 0;
			p1a = originalPixels[twh];
			p1d = originalPixels[twh];
			for (x = 0; x < width3; x++)
			{
				twh = x < (this.width-1) ? twh+1 : twh;
				p1b = originalPixels[twh];
				
				//integer rgb values
				r = p1a << 8 >>> 24;
				g = p1a << 16 >>> 24;
				b = p1a << 24 >>> 24;
			
				// calculate results
				if (r >= 101 && r-80 >= g && r-80 >= b)
				{
					nr = (r+32) > 255 ? 255 : r+32;
					ng = g < 0 ? 0 : g;
					nb = b < 0 ? 0 : b;
				}
				else
				{
					nr = (int)(r*m0 + g*m1 + b*m2);				// r
					ng = (int)(r*m3 + g*m4 + b*m5);				// g
					nb = (int)(r*m6 + g*m7 + b*m8);				// b
				}
				nr = nr < 0 ? 0 : nr;
				ng = ng < 0 ? 0 : ng;
				nb = nb < 0 ? 0 : nb;
				nr = nr > 255 ? 255 : nr;
				ng = ng > 255 ? 255 : ng;
				nb = nb > 255 ? 255 : nb;
				// Writes an opaque ARGB pixel; reads come from the copy so the result does not
				// feed back.
				pixels[pos] = nb | (ng << 8) | (nr << 16) | (0xFF << 24);
				
				// shift the read pixels
				p1a = p1d;
				p1d = p1b;
				
				// move horizontally
				pos++;
			}
		}
	}
	
	private void convolve(double[] kernel)
	{
		// The kernel sum is truncated to int and used as the divisor; a zero sum becomes 1 to
		// avoid dividing by zero.
		int weight = 0;
		for (int i = 0; i < kernel.length; ++i)
			weight += kernel[i];
		if (weight == 0) weight = 1;
		
		double m0 = kernel[0];
		double m1 = kernel[1];
		double m2 = kernel[2];
		double m3 = kernel[3];
		double m4 = kernel[4];
		double m5 = kernel[5];
		double m6 = kernel[6];
		double m7 = kernel[7];
		double m8 = kernel[8];
		int x, y, nr, ng, nb;
		int l = storedHeight, top, middle, bottom;
		int p1a, p1b, p1c, p1d, p1e, p1f, p1g, p1h, p1i;
		int width = storedWidth;
		int[] originalPixels = (int[])copyPixels();
		int pos;
		
		final int initX = 0;
		final int width3 = width;
		final int height3 = l;
		
		for (y = 0; y < height3; y++)
		{
			pos = (initX + y * this.width);
			// Edge rows reuse the current row in place of the missing neighbour row.
			top = pos - (y > 0 ? (this.width) : 0);							// top row
			bottom = pos + (y < (this.height - 1) ? this.width : 0);		// bottom row
			middle = pos;
			
			p1a = originalPixels[top];												// -1 top pixel
			p1b = originalPixels[middle];											// -1 middle pixel
			p1c = originalPixels[bottom];											// -1 bottom pixel
			p1d = originalPixels[top];												// +0 top pixel
			p1e = originalPixels[middle];											// +0 middle pixel
			p1f = originalPixels[bottom];											// +0 bottom pixel
			
			for (x = 0; x < width3; x++)
			{
				// At the right edge the last column is reused instead of reading past the row.
				if (x < this.width - 1) {
					top++;
					middle++;
					bottom++;
				}
				p1g = originalPixels[top];											// +1 top pixel
				p1h = originalPixels[middle];										// +1 middle pixel
				p1i = originalPixels[bottom];										// +1 bottom pixel
			
				// calculate results
				nr = (int)(((p1a << 8 >>> 24) * m0 + (p1d << 8 >>> 24) * m1 + (p1g << 8 >>> 24) * m2 +
					   (p1b << 8 >>> 24) * m3 + (p1e << 8 >>> 24) * m4 + (p1h << 8 >>> 24) * m5 +
					   (p1c << 8 >>> 24) * m6 + (p1f << 8 >>> 24) * m7 + (p1i << 8 >>> 24) * m8 +
					   weight / 2) / weight);
				ng = (int)(((p1a << 16 >>> 24) * m0 + (p1d << 16 >>> 24) * m1 + (p1g << 16 >>> 24) * m2 +
					   (p1b << 16 >>> 24) * m3 + (p1e << 16 >>> 24) * m4 + (p1h << 16 >>> 24) * m5 +
					   (p1c << 16 >>> 24) * m6 + (p1f << 16 >>> 24) * m7 + (p1i << 16 >>> 24) * m8 +
					   weight / 2) / weight);
				nb = (int)(((p1a << 24 >>> 24) * m0 + (p1d << 24 >>> 24) * m1 + (p1g << 24 >>> 24) * m2 +
					   (p1b << 24 >>> 24) * m3 + (p1e << 24 >>> 24) * m4 + (p1h << 24 >>> 24) * m5 +
					   (p1c << 24 >>> 24) * m6 + (p1f << 24 >>> 24) * m7 + (p1f << 24 >>> 24) * m8 +
					   weight / 2) / weight);
				nr = nr < 0 ? 0 : nr;
				ng = ng < 0 ? 0 : ng;
				nb = nb < 0 ? 0 : nb;
				nr = nr > 255 ? 255 : nr;
				ng = ng > 255 ? 255 : ng;
				nb = nb > 255 ? 255 : nb;
				pixels[pos] = nb | (ng << 8) | (nr << 16) | (0xFF << 24);
				
				//left column update
				p1a = p1d;
				p1c = p1f;
				p1b = p1e;
				
				//middle column update
				p1d = p1g;
				p1e = p1h;
				p1f = p1i;
				
				// move horizontally
				pos++;
			}
		}
	}
	
	
	private int width, height;
	private int storedWidth, storedHeight;
	/**
	 * Array buffer containing actual pixels data.
	 **/ 
	private int [] pixels;
	
		
	private PixelFilter(int width, int height)
	{
		this.width = width;
		this.height = height;
		
		pixels = new int[width * height];
		syncDimensions();
	}

	/**
	 * Copies sourcePixles into a new buffer; more than width*height source pixels throws.
	 */
	public PixelFilter(int sourceWidth, int sourceHeight, int[] sourcePixles)
	{
		this(sourceWidth, sourceHeight);
		for (int i = 0; i < sourcePixles.length; i++) {
			pixels[i] = sourcePixles[i];
		}
	}
	
	/**
	 * Method creates copy, deep copy of the array of pixels.
	 **/
	private Object copyPixels()
	{
		// Snapshot so filters read unmodified input while writing into pixels.
		int[] temp = new int[width*height];
		System.arraycopy(pixels, 0, temp, 0, (width*height));
		return (Object)temp;
	}

	final private void syncDimensions()
	{
		storedWidth = width;
		storedHeight = height;
	}
	
	/**
	 * Returns the live buffer, not a copy; later filters change what the caller holds.
	 */
	public final Object getPixels() {
		return (Object)pixels;
	}
	
	/**
	 * Method runs Sepia filter on the pixels. 
	 */
	public final void applySepia() {
		// Images one pixel wide are left unchanged.
		if (this.width > 1) {
			double[] sepiaMatrix = {
				.609300f, .410900f, .079800f, 
				.209300f, .810900f, .079800f,
				.209300f, .410900f, .479800f
			};
			applyColorMatrix(sepiaMatrix);
		}
	}
	
	/**
	 * Method for sharpening image. 
	 */
	public final void applySharpen() {
		// Images one pixel wide are left unchanged.
		if (this.width > 1) {
			double[] sharpen = {
			    0.000000f, -1.000000f,  0.000000f, 
			   -1.000000f, 10.000000f, -1.000000f, 
			    0.000000f, -1.000000f,  0.000000f
			};
			applyKernel(sharpen);
		}
	}
}
