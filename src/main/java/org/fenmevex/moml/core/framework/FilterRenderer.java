/*
 * Applies a named image effect to a bitmap or bitmap drawable, then masks the result with
 * optionally rounded corners; static helpers also build gradients, pressed-state drawables and
 * bitmaps from drawables. Each public apply method stores the source in the bitmap field and hands
 * it to the shared effect view. renderFilterView then picks the effect by name and draws the
 * chosen view, or a pixel-filtered copy, into a fresh bitmap of the source size, which
 * maskRoundedBitmap clips. The private helpers read the source from an instance field, so each
 * apply call sets it before rendering, and one instance serves one call at a time.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import org.fenmevex.moml.framework.ui.imagefilter.FilterEffectDrawView;

public final class FilterRenderer {
	
	/**
	 * Used only to read the display density that turns the corner radius from dp into pixels.
	 */
	private Context context;
	
	/**
	 * Working source bitmap for the current apply call, read by renderFilterView and the HDR and
	 * MONOPLUS builders; the AUTO_BALANCE branch replaces it with the adjusted copy.
	 */
	private Bitmap bitmap = null;
	
	/**
	 * One effect view is created here and reused by every call, so each render branch first resets
	 * it with applyNormalFilter before choosing an effect.
	 */
	private FilterEffectDrawView effectView = null;
	
		
	public FilterRenderer(Context context) {
		this.context = context;
		this.effectView = new FilterEffectDrawView(this.context);	
	}
	
	/**
	 * Works in HSV so only the value (brightness) channel changes; for example a value of 0.8 with
	 * factor 0.5 becomes 0.4, while hue and saturation stay the same. HSVToColor with no alpha
	 * argument returns an opaque color, so any alpha in the input is dropped.
	 */
	private static int scaleBrightness(int color, float factor) {
	    float[] hsv = new float[3];
	    Color.colorToHSV(color, hsv);
	    hsv[2] *= factor;
	    return Color.HSVToColor(hsv);
	}
	
	/**
	 * The mask is drawn opaque and the source is then drawn with SRC_IN, so source pixels survive
	 * only where the mask has alpha; everything outside the rounded shape stays transparent. The
	 * source is drawn at the origin without scaling, so callers pass its own width and height.
	 */
	private static Bitmap maskRoundedBitmap(Context context, Bitmap srcBitmap, int cornerRadiusDp, int width, int height, 
			boolean useForTopLeftCorner, boolean useForTopRightCorner, boolean useForBottomLeftCorner, boolean useForBottomRightCorner) {
        
		Bitmap maskedBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(maskedBitmap);
        
        final float densityMultiplier = context.getResources().getDisplayMetrics().density;        
     
        final Paint paint = new Paint();
        
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectf = new RectF(rect);
        
        // Converts dp to pixels, for example 8 dp at density 2.0 gives a 16 px radius.
        final float cornerRadiusPixel = cornerRadiusDp * densityMultiplier;
        
        paint.setAntiAlias(true);
        // Clears to fully transparent so the areas cut off at the corners end up with zero alpha.
        canvas.drawARGB(0, 0, 0, 0);
        
        // Only the alpha of this color matters, because SRC_IN keeps the source color and takes
        // the coverage from the mask.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectf, cornerRadiusPixel, cornerRadiusPixel, paint);
        
        // Corners not flagged for rounding are filled back to square
        if (!useForTopLeftCorner) {
        	// Each quadrant is squared off separately; integer halves meet exactly, for example a
        	// width of 101 splits at 50, giving 0 to 50 and 50 to 101 with no gap.
        	canvas.drawRect(0, 0, width / 2, height / 2, paint);
        }
        if (!useForTopRightCorner) {
        	canvas.drawRect(width / 2, 0, width, height / 2, paint);
        }
        if (!useForBottomLeftCorner) {
        	canvas.drawRect(0, height / 2, width / 2, height, paint);
        }
        if (!useForBottomRightCorner) {
        	canvas.drawRect(width / 2, height / 2, width, height, paint);
        }
        
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        
        return maskedBitmap;
    }
	
	
	/**
	 * setBounds to the canvas size stretches the drawable to fill exactly width by height pixels.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
	    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bmp);
	    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    drawable.draw(canvas);

	    return bmp;
	}
	
	/**
	 * Picks the effect by exact, case-sensitive name. Each branch resets the effect view, obtains
	 * the view to render, creates a blank ARGB bitmap the size of the source, lays the view out at
	 * that size and draws it. A name that matches no branch returns null, and both callers
	 * dereference the result, so the effect name must be one of these values.
	 */
	private Bitmap renderFilterView(String effectStr) {
						
		Bitmap bitmap = null;

		if (effectStr.equals("NONE")) {										
			effectView.applyNormalFilter();							
			View view = effectView.useNormalFilter();
			try {
				bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Config.ARGB_8888);
			} catch(Exception e) {
				e.toString();
			}
			Canvas canvas = new Canvas(bitmap);
			// An off-screen view has no bounds until it is laid out, so this gives it the source
			// size before drawing.
			view.layout(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
			view.draw(canvas);
		} else if (effectStr.equals("GRAY_SCALE")) {										
			effectView.applyNormalFilter();							
			View view = effectView.applyGrayscale();
			try {
				bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Config.ARGB_8888);
			} catch(Exception e) {
				e.toString();
			}
			Canvas canvas = new Canvas(bitmap);
			view.layout(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
			view.draw(canvas);
		} else if (effectStr.equals("SEPIA")) {										
			effectView.applyNormalFilter();							
			View view = effectView.applyTint();
			try {
				bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Config.ARGB_8888);
			} catch(Exception e) {
				e.toString();
			}
			Canvas canvas = new Canvas(bitmap);
			view.layout(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
			view.draw(canvas);
		} else if (effectStr.equals("COLOR_BALANCE")) {										
			effectView.applyNormalFilter();							
			View view = effectView.applyInvert();
			try {
				bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Config.ARGB_8888);
			} catch(Exception e) {
				e.toString();
			}
			Canvas canvas = new Canvas(bitmap);
			view.layout(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
			view.draw(canvas);
		} else if (effectStr.equals("VIGNETTE")) {										
			effectView.applyNormalFilter();							
			View view = effectView.applyLightingFilter();
			try {
				bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Config.ARGB_8888);
			} catch(Exception e) {
				e.toString();
			}
			Canvas canvas = new Canvas(bitmap);
			view.layout(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
			view.draw(canvas);
		} else if (effectStr.equals("VINTAGE")) {										
			effectView.applyNormalFilter();							
			View view = effectView.applySepia();
			try {
				bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Config.ARGB_8888);
			} catch(Exception e) {
				e.toString();
			}
			Canvas canvas = new Canvas(bitmap);
			view.layout(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
			view.draw(canvas);
		} else if (effectStr.equals("BLUR")) {										
			effectView.applyNormalFilter();							
			View view = effectView.applyBrighten();
			try {
				bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Config.ARGB_8888);
			} catch(Exception e) {
				e.toString();
			}
			Canvas canvas = new Canvas(bitmap);
			view.layout(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
			view.draw(canvas);
		} else if (effectStr.equals("COLORFUL")) {										
			effectView.applyNormalFilter();							
			View view = effectView.applyContrast();
			try {
				bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Config.ARGB_8888);
			} catch(Exception e) {
				e.toString();
			}
			Canvas canvas = new Canvas(bitmap);
			view.layout(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
			view.draw(canvas);
		} else if (effectStr.equals("HDR")) {										
			effectView.applyNormalFilter();							
			View view = buildHdrView();
			try {
				bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Config.ARGB_8888);
			} catch(Exception e) {
				e.toString();
			}
			Canvas canvas = new Canvas(bitmap);
			view.layout(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
			view.draw(canvas);
		} else if (effectStr.equals("LOMO")) {										
			effectView.applyNormalFilter();							
			View view = effectView.applyMuted();
			try {
				bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Config.ARGB_8888);
			} catch(Exception e) {
				e.toString();
			}
			Canvas canvas = new Canvas(bitmap);
			view.layout(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
			view.draw(canvas);
		} else if (effectStr.equals("MONOPLUS")) {										
			effectView.applyNormalFilter();							
			View view = buildMonoPlusView();
			try {
				bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Config.ARGB_8888);
			} catch(Exception e) {
				e.toString();
			}
			Canvas canvas = new Canvas(bitmap);
			view.layout(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
			view.draw(canvas);	
		} else if (effectStr.equals("AUTO_BALANCE")) {
			effectView.applyNormalFilter();						
			// Auto-levels a copy and stores it as the working bitmap, so the size used below, and
			// the bitmap the view shows, come from the adjusted image.
			BitmapAdjuster adjuster = new BitmapAdjuster(this.bitmap);
			adjuster.autoLevels();
			this.bitmap = adjuster.toBitmap();
			View view = effectView.setBitmapAndInvalidate(this.bitmap);
			try {
				bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Config.ARGB_8888);
			} catch(Exception e) {
				e.toString();
			}
			Canvas canvas = new Canvas(bitmap);
			view.layout(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
			view.draw(canvas);
		}
		 
		return bitmap;
	}
	
	/**
	 * Builds a top-to-bottom linear gradient from the given color to the same color with its
	 * brightness scaled by the degree. A missing degree defaults to "1", which leaves brightness
	 * unchanged and gives a flat fill; for example "#808080" with "0.5" fades to about "#404040".
	 * Color.parseColor and Float.parseFloat throw on malformed input.
	 */
	public static GradientDrawable createGradientDrawable(String colorStr, String gradientDegreeStr) {
		if (gradientDegreeStr == null || gradientDegreeStr.isEmpty()) {
			gradientDegreeStr = "1";
		}
		GradientDrawable gradientDrawable = new GradientDrawable
		(
				Orientation.TOP_BOTTOM, 
				new int[]{
						Color.parseColor(colorStr), 
						scaleBrightness(
								Color.parseColor(colorStr), 
								Float.parseFloat(gradientDegreeStr))
				}
		);
		
		gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		return gradientDrawable;
	}
		
	/**
	 * A StateListDrawable uses the first state set that matches, so the pressed entry is added
	 * first; the negated attribute matches any state in which pressed is not set.
	 */
	public static StateListDrawable createPressedStateDrawable(Bitmap unpressed, Bitmap pressed) {
		BitmapDrawable bitmapDrawableUnPressed = new BitmapDrawable(unpressed);
		BitmapDrawable bitmapDrawablePressed = new BitmapDrawable(pressed);
		StateListDrawable statesDrawable = new StateListDrawable();
		statesDrawable.addState(new int[] {android.R.attr.state_pressed}, bitmapDrawablePressed);
		statesDrawable.addState(new int[] {-android.R.attr.state_pressed}, bitmapDrawableUnPressed);	
		return statesDrawable;
	}
	
	
	private View buildHdrView() {	    
		// Shares its pixel round trip with buildMonoPlusView: getPixels with a stride equal to the
		// width fills the array row by row, so pixel (x, y) sits at y * width + x and a 4 by 3
		// bitmap needs 12 ints. Rebuilding with the source config keeps the filtered bitmap in the
		// same format.
		int bmpWidth = bitmap.getWidth(), bmpHeight = bitmap.getHeight();
		int[] pix = null;			
		
		pix = new int[bmpWidth * bmpHeight];
		Config config = bitmap.getConfig();
    	
    	bitmap.getPixels(pix, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);	          

		PixelFilter pixelFilter = new PixelFilter(bmpWidth, bmpHeight, pix);
		// Sharpening runs on the copied pixel array, so the working bitmap itself is left
		// unchanged.
		pixelFilter.applySharpen();
		pix = (int[]) pixelFilter.getPixels();

		Bitmap result = Bitmap.createBitmap(pix, 0, bmpWidth, bmpWidth, bmpHeight, config);
		
		return effectView.setBitmap(result);
	}
	
	private View buildMonoPlusView() {	    
		int bmpWidth = bitmap.getWidth(), bmpHeight = bitmap.getHeight();
		int[] pix = null;			
		
		pix = new int[bmpWidth * bmpHeight];
		Config config = bitmap.getConfig();
    	
    	bitmap.getPixels(pix, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);	          

		PixelFilter pixelFilter = new PixelFilter(bmpWidth, bmpHeight, pix);
		// The filter works on the copied array and the filtered pixels are read back before the
		// new bitmap is built.
		pixelFilter.applySepia();
		pix = (int[]) pixelFilter.getPixels();

		Bitmap result = Bitmap.createBitmap(pix, 0, bmpWidth, bmpWidth, bmpHeight, config);
		
		return effectView.setBitmapInvalidating(result);
	}

	

	/**
	 * Stores the source and sizes the effect view before rendering, because the render branches
	 * read both. A null or empty effect skips filtering, but the result is still copied through
	 * the corner mask. roundDegreeStr must parse as an int, and roundedEdgeArr needs at least four
	 * entries in the order top-left, top-right, bottom-left, bottom-right. Boolean.valueOf gives
	 * true only for "true" in any case, so any other entry, including null, leaves that corner
	 * square.
	 */
	public final Bitmap applyEffectToBitmap(Bitmap bitmap, String roundDegreeStr, String[] roundedEdgeArr, String imageEffect) {
		
		Bitmap filteredBitmap = null;
		this.bitmap = bitmap;
		
		effectView.setBitmapOnly(this.bitmap);
		effectView.setSize(this.bitmap.getWidth(), this.bitmap.getHeight());

		if (imageEffect == null || (imageEffect.equals(""))) {
			filteredBitmap = this.bitmap;
		} else {
			int bitmapWidth 	= this.bitmap.getWidth();
			int bitmapHeight	= this.bitmap.getHeight();
			filteredBitmap 		= renderFilterView(imageEffect);
		}	
				
		return maskRoundedBitmap(context, filteredBitmap, Integer.parseInt(roundDegreeStr), filteredBitmap.getWidth(), filteredBitmap.getHeight(), 
				Boolean.valueOf(roundedEdgeArr[0]), Boolean.valueOf(roundedEdgeArr[1]), 
				Boolean.valueOf(roundedEdgeArr[2]), Boolean.valueOf(roundedEdgeArr[3]));
	}
	
	
	/**
	 * Works like applyEffectToBitmap but takes a drawable; the cast requires a BitmapDrawable and
	 * throws ClassCastException otherwise. The masked result is wrapped in a new BitmapDrawable.
	 */
	public final Drawable applyEffectToDrawable(Drawable srcBitmapDrawable, String roundDegreeStr, String[] roundedEdgeArr, String imageEffect) {
		
		
		BitmapDrawable finalBitmapDrawableFilter = null;		
		
		this.bitmap = ((BitmapDrawable) srcBitmapDrawable).getBitmap();
		
		effectView.setBitmapOnly(this.bitmap);
		effectView.setSize(this.bitmap.getWidth(), this.bitmap.getHeight());
		
		Bitmap itemZoomImage;
		if (imageEffect == null || (imageEffect.equals(""))) {			
			// With no effect, the drawable's own bitmap is passed straight to the mask, which
			// draws it into a new bitmap and leaves the source untouched.
			itemZoomImage = ((BitmapDrawable) srcBitmapDrawable).getBitmap();						
		} else {
			int bitmapWidth 	= this.bitmap.getWidth();
			int bitmapHeight	= this.bitmap.getHeight();
			itemZoomImage 		= renderFilterView(imageEffect);
		}
		
		
		Bitmap finalBitmapFilter = maskRoundedBitmap(context, itemZoomImage, Integer.parseInt(roundDegreeStr), itemZoomImage.getWidth(), itemZoomImage.getHeight(), 
				Boolean.valueOf(roundedEdgeArr[0]), Boolean.valueOf(roundedEdgeArr[1]), 
				Boolean.valueOf(roundedEdgeArr[2]), Boolean.valueOf(roundedEdgeArr[3]));
		
		finalBitmapDrawableFilter = new BitmapDrawable(finalBitmapFilter);

		return finalBitmapDrawableFilter;
	}
}
