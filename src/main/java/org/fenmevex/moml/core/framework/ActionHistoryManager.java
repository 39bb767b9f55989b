/*
 * Gathers static runtime helpers around one piece of per-instance state, a back-navigation stack.
 * pushEntry and removeEntry maintain an ordered list of name/value entries, and handleBack walks
 * it from the top, letting a navigation window, popup container or web view consume the back press
 * and discarding entries that do not. The static side turns size strings with cm, mm, in, pt or px
 * suffixes into pixels through a screen dpi taken from the display or the device's physical size,
 * and builds PaintDrawables whose outline comes from createShape, parsed corner radii or a shape
 * parameter. Contact data read from the contacts provider into JSONArrays is serialised to XML by
 * the list writers, and other helpers build SQL text from spec lists, compute calendar grid values
 * and locate expansion files. Besides backStack no state is kept; the apply methods change the
 * drawable they are given, and matchesKeyEntry moves the lunar date it is handed and then moves it
 * back.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUINavigationWindow;
import org.fenmevex.moml.framework.util.MOMLMisc;
import org.xmlpull.v1.XmlSerializer;

/**
 * Instances own one back stack tied to a MOMLContext; every other member is static and works on
 * its arguments and the platform APIs reached through them.
 */
public final class ActionHistoryManager {
	/**
	 * Back-navigation entries in push order, so the last element is the top that handleBack
	 * inspects first; elements are NamedValue objects kept in a raw list and cast on read.
	 */
	private ArrayList backStack = new ArrayList();
	/**
	 * Source of the lock count, of the UI manager that resolves navigation windows by id, and of
	 * the root container used to build the CallContext for navigation back calls.
	 */
	private MOMLContext momlContext;
	
	public ActionHistoryManager(MOMLContext momlContext) {
		this.momlContext = momlContext;
	}
	
	/**
	 * Moves a name/value pair to the top: the first entry whose name is the same String object
	 * (compared with ==, not equals) and whose value equals the given one is removed, then the
	 * pair is appended. Pushing (A,x), (B,y), (A,x) therefore leaves [(B,y),(A,x)], not three
	 * entries. Callers must pass the same name constant each time for the match to happen.
	 */
	public final void pushEntry(String name, Object value) {
		for (int i = 0;i < this.backStack.size();i++) {
			NamedValue p = (NamedValue)this.backStack.get(i); 
			// equals is called on the stored value, so values pushed here must be non-null.
			if (p.name == name && p.value.equals(value)) {
				this.backStack.remove(i);
				// Stopping after one removal is enough because this method never lets a matching
				// pair be stored twice.
				break;
			}
		}

		this.backStack.add(new NamedValue(name, value));
	}
	
	/**
	 * Returns true when the back press has been consumed. Starting from the top entry, each kind
	 * gets a chance to handle it; an entry whose handler declines or throws is popped and the one
	 * below is tried, so false comes back only once the stack is empty. Example: with [POPUP p,
	 * WEBVIEW_PAGE w] where w cannot go back, w is popped, then p's container closes, p is popped
	 * and true is returned.
	 */
	public final boolean handleBack() {
		// While the application holds a lock the press is reported as consumed and the stack is
		// left untouched, so nothing underneath reacts.
		if (this.momlContext.getApplicationInfo().getLockCount() > 0) return true;

		int s = this.backStack.size();
		// The size is re-read on every pass because entries are removed inside the loop.
		while ((s = this.backStack.size()) > 0) {
			NamedValue top = (NamedValue)this.backStack.get(s-1);
			
			try {
				// The value is a MOML id; the root view found for it must be a visible
				// MOMLUINavigationWindow whose back call returns true. On success the entry stays
				// on the stack, so the same window is asked again on the next press until it
				// declines.
				if (top.name.equals("NAVIGATION_SELECT")) {
					if (top.value instanceof String) {   
						String momlId = (String)top.value;
						
						MOMLUINavigationWindow navigationWindow = null;
						MOMLUIFrameLayout momlUILayout = this.momlContext.getUIManager().findRootUIView(momlId);
		
						if (momlUILayout instanceof MOMLUINavigationWindow) {
							navigationWindow = (MOMLUINavigationWindow) momlUILayout;
						}
						
						if ((navigationWindow != null) && (navigationWindow.getVisibility() == View.VISIBLE)) {
							CallContext ctx = new CallContext(this.momlContext.getMomlView().getRootContainer());
							if (navigationWindow.back(ctx)) {
								return true;
							}
						}
					}
				} else if (top.name.equals("POPUP")) {
					// The cast is unchecked: a value of another type throws ClassCastException,
					// which the catch turns into popping the entry. A popup entry is popped only
					// after its parent container's momlClose reports success.
					ControlView popupView = (ControlView)top.value;
					if (popupView.getParentContainer().momlClose()) {
						this.backStack.remove(s-1);
						return true;
					}
				} else if (top.name.equals("WEBVIEW_PAGE")) {
					// Web view entries are consumed only while the view is visible and reports it
					// can go back; like navigation windows, a consumed entry stays on the stack
					// for later presses.
					if (top.value instanceof ControlView) {
						if (MOMLMisc.isViewVisible((ControlView)top.value)) {

							// The web view class is resolved by name at run time; if it cannot be
							// found, ClassNotFoundException lands in the catch below and the entry
							// is dropped.
							Class<?> c = Class.forName("org.fenmevex.moml.framework.pub.ui." + "MOMLUIWebView");
							if (c.isInstance(top.value)) {
								Method m = c.getMethod("isBack");
								Object o = m.invoke(top.value);
								// isBack's result is compared with Boolean true through
								// autoboxing, so a null result throws, ends in the catch and drops
								// the entry.
								if (o.equals(true)) {
									m = c.getMethod("back");
									m.invoke(top.value);
									
									return true;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// an entry that cannot be handled is dropped below
			}
			
			// Reached when the top entry did not consume the press, including unknown names and
			// swallowed exceptions; popping it lets the loop try the next entry.
			this.backStack.remove(s-1);
			
		}
		return false;
	}
	
	/**
	 * Removes entries matching the pair by the same rule as pushEntry: name by reference and value
	 * by equals.
	 */
	public final void removeEntry(String name, Object value) {
		for (int i = 0;i < this.backStack.size();i++) {
			NamedValue p = (NamedValue)this.backStack.get(i); 
			if (p.name == name && p.value.equals(value)) {
				this.backStack.remove(i);
			}
		}
	}
	
	/**
	 * Every unit converter goes through here, so each conversion re-reads display metrics and
	 * device info instead of using a cached dpi.
	 */
	private static float getDpi(MOMLContext ctx, int orientation) {
		return getScreenDpi(ctx, orientation);
	}
	
	// spec holds the screen width and height in millimetres
	private static float getDpiFromSpec(DisplayMetrics displaymetrics, String s, int orientation) {
		// Derives dpi from the pixel size and a physical size spec "width,height" in millimetres;
		// multiplying by 0.03937 turns millimetres into inches. Example: widthPixels 1080 and spec
		// "68,120" give 68 × 0.03937 ≈ 2.677 in, so f1 ≈ 403.4. Orientation 6 takes the smaller of
		// f1 and f2, other odd values take f2 and even values keep f1. The spec needs at least two
		// comma-separated numbers, or indexing and parsing throw.
		String ss[] = s.trim().split(",");
		float f1 = (float)displaymetrics.widthPixels / (Float.parseFloat(ss[0]) * 0.03937f);
		float f2 = (float)displaymetrics.heightPixels / (Float.parseFloat(ss[1]) * 0.03937f);
		float initialDpi = f1;
		
		if (orientation == 6) {
			initialDpi = Math.min(f1, f2);
		} else if ((orientation % 2) != 0) {
			initialDpi = f2;
		}
		
		return initialDpi;
	}
	

	// orientation 6 selects the smaller of the horizontal and vertical dpi
	private static float convertToPixels(String s, float f, MOMLContext ctx) {
		// The last two characters are the unit and the rest the number, so the string needs at
		// least two characters. Every unit branch passes orientation 6 and ignores f; only the
		// final fallback multiplies by f. Example: "2cm" at 320 dpi gives 320 × 2 / 2.54 ≈ 251.97,
		// while "30px" returns 30 unchanged.
		String s1 = s.substring(s.length() - 2, s.length());
		String s2 = s.substring(0, s.length() - 2);
		if (s1.equals("cm")) {
			float newF = cmToPixels(s2, ctx, 6);
			return newF;
		}
		if (s1.equals("mm")) {
			float newF = mmToPixels(s2, ctx, 6);
			return newF;
		}
		if (s1.equals("in")) {
			float newF = inchToPixels(s2, ctx, 6);
			return newF;
		}
		if (s1.equals("px")) {
			float newF = parseFloatValue(s2);
			return newF;
		}
		if (s1.equals("pt")) {
			float newF = ptToPixels(s2, ctx, 6);
			return newF;
		}else{
			// Reached when the suffix is not a known unit; the whole string must then parse as a
			// float, otherwise NumberFormatException reaches the caller.
			float newF = Float.parseFloat(s) * f;
			return newF;
		}
	}
	
	/**
	 * Returns -1 for values AttributeValidator rejects. Plain numbers scale by the smaller of the
	 * parent's width and height ratios, e.g. "100" with ratios 1.5 and 2.0 gives 150; values
	 * containing a unit anywhere go through convertToPixels, which reads only the final two
	 * characters as the unit.
	 */
	public static float getSizeRatio(String s, MOMLUIFrameLayout momluiframelayout) {
		float retVal = -1;
		if (AttributeValidator.isValid(AttributeType.SIZE, s)) {
			float f = Math.min(momluiframelayout.getParentWidthRatio(), momluiframelayout.getParentHeightRatio());
			if (s.contains("cm") || s.contains("mm") || s.contains("px") || s.contains("in") || s.contains("pt")){
				retVal = convertToPixels(s, f, momluiframelayout.getMomlContext());
			}else{
				retVal = Float.parseFloat(s) * f;
			}
		}
		return retVal;
	}
	
	/**
	 * Picks a dpi in three steps: adjust the orientation code, try the physical size spec when the
	 * device info marks the model as "real", otherwise read the platform metrics. The view's
	 * context is cast to Activity, which throws ClassCastException for any other context.
	 */
	private static float getScreenDpi(MOMLContext ctx, int orientation) {
		float retVal = 0;
		Display display = ((Activity)ctx.getMomlView().getContext()).getWindowManager().getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();	
        
        display.getMetrics(displaymetrics);
        String model = Build.MODEL; 
        String status = ctx.getDeviceInfo().getDpiType(model);
        // Incrementing flips the parity the branches below use to choose x or y dpi, and turns 6
        // into 7 so the smaller-of-both choice no longer applies.
        if (display.getOrientation() != Configuration.ORIENTATION_LANDSCAPE && display.getOrientation() != Configuration.ORIENTATION_UNDEFINED){
        	orientation = orientation + 1;
        }

        // Calculate dpi using spec
        if("real".equals(status)){
        	// A "real" model without a recorded screen size falls through to the metrics-based
        	// computation.
        	String spec = ctx.getDeviceInfo().getScreenSize(model);
        	
        	if(spec != null){
        		float f = getDpiFromSpec(displaymetrics, spec, orientation);
	        	return f;
        	}
        }
        
        // Above API 15 the platform's per-axis dpi is used, chosen by the same orientation rule as
        // getDpiFromSpec. Older versions use a formula from density, height and densityDpi; e.g.
        // density 1.5, heightPixels 800 and densityDpi 240 give 480 × 1.5 / 800 × 240 = 216.
        if(Build.VERSION.SDK_INT > 15){
			if (orientation == 6) {
				retVal = Math.min(displaymetrics.xdpi, displaymetrics.ydpi);
			} else if ((orientation % 2) == 0) {
				retVal = displaymetrics.xdpi;
			} else{
				retVal = displaymetrics.ydpi;
			}
		}else{
			retVal = (480 *  displaymetrics.density )/displaymetrics.heightPixels *  displaymetrics.densityDpi;	
		}
		return retVal;
	}
	
	/**
	 * Type 0 and type 6 each get their own opaque colour, and all other values share a third one.
	 */
	public static int getDayOfWeekColor(int type) {
		if (type == 0) {
			return 0xFFE66060;
		} else if(type == 6) {
			return 0xFF4481C5;
		} else {
			return 0xFF555555;
		}
	}
	
	/**
	 * Maps an animation name and its argument to an integer code, with 0 when the pair is not
	 * recognised. Example: ("fly", "outs") gives 13 and ("show", "in") gives 0. "scale" and
	 * "rotate" ignore the argument; animType must be non-null, and so must animArg1 for the other
	 * five names, because equals is called on them.
	 */
	public static int getAnimationType(String animType, String animArg1) {
		int type = 0;
		
		if (animType.equals("show")) {
			if (animArg1.equals("fade")) {
				type = 2;
			}
		} else if (animType.equals("hide")) {
			if (animArg1.equals("fade")) {
				type = 1;
			}
		} else if (animType.equals("fly")) {
			if (animArg1.equals("in")) {
				type = 12;
			} else if (animArg1.equals("out")) {
				type = 11;
			} else if (animArg1.equals("ins")) {
				type = 14;
			} else if (animArg1.equals("outs")) {
				type = 13;
			} 
		} else if (animType.equals("move")) {
			if (animArg1.equals("to")) {
				type = 15;
			} else if (animArg1.equals("from")) {
				type = 16;
			}
		} else if (animType.equals("poly")) {
			if (animArg1.equals("in")) {
				type = 32;
			} else if (animArg1.equals("out")) {
				type = 31;
			} else if (animArg1.equals("ins")) {
				type = 34;
			} else if (animArg1.equals("outs")) {
				type = 33;
			}
		} else if (animType.equals("scale")) {
			type = 22;
		} else if (animType.equals("rotate")) {
			type = 23;
		}
		
		return type;
	}
	
	/**
	 * Example: red 200, green 100, blue 50 has min 50 and max 200, giving 70 + 150·50/150 = 120,
	 * 70 + 50·50/150 = 86 with integer division, and 70. A grey input, where max equals min,
	 * becomes 70 on every channel, which also avoids dividing by zero. Alpha passes through
	 * unchanged.
	 */
	public static int getDarkenedColor(int color) {
		// Spreads the channels over 70..120 relative to the color's own min and max
	    int a = Color.alpha(color);
	    int r = Color.red(color);
	    int g = Color.green(color);
	    int b = Color.blue(color);
	    int min = Math.min(Math.min(r, g), b);
	    int max = Math.max(Math.max(r, g), b);
	    int newR;
	    int newG;
	    int newB;
	    if (max - min > 0) {
	    	newR = (r - min) * 50 / (max - min) + 70;
	    	newG = (g - min) * 50 / (max - min) + 70;
	    	newB = (b - min) * 50 / (max - min) + 70;
	    } else {
	    	newR = 70;
	    	newG = 70;
	    	newB = 70;
	    }
	 
	    return Color.argb(a, newR, newG, newB);
	}
	
	/**
	 * Resolves two conditional flags into bit 0x10000000 from ctrlLayoutValues[2] and [3]. With
	 * 0x20000000 set, that flag is cleared and 0x10000000 added when [2] < [3]; with 0x40000000
	 * set and the first flag clear, it is cleared and 0x10000000 added when [2] >= [3]. Example:
	 * 0x20000005 with values 100 and 200 becomes 0x10000005. The layout's own option is not
	 * modified.
	 */
	public static int getAdjustedAlignOption(MOMLUIFrameLayout layout) {
		int alignOption = layout.getAlignOption();
		
		if ((alignOption & 0x20000000) == 0x20000000) {
			alignOption  &= ~0x20000000;
			
			if (layout.ctrlLayoutValues[2] < layout.ctrlLayoutValues[3]) {
				alignOption |= 0x10000000;
			}
		} else if ((alignOption & 0x40000000) == 0x40000000) {
			alignOption  &= ~0x40000000;
			
			if (!(layout.ctrlLayoutValues[2] < layout.ctrlLayoutValues[3])) {
				alignOption |= 0x10000000;
			}
		}
		
		return alignOption;
	}
	
	/**
	 * Keeps the aspect ratio while scaling to the target height: a 400×200 bitmap with target 100
	 * gets ratio 0.5 and becomes 200×100. A null input returns null, and if scaling runs out of
	 * memory the original bitmap is returned.
	 */
	public static Bitmap scaleBitmapToHeight(int targetHeight, Bitmap originalBitmap) {
		Bitmap retVal = null;
		if (originalBitmap != null) {
			int width = originalBitmap.getWidth();
			int height = originalBitmap.getHeight();
			float ratio = targetHeight / (float) height;
			int newWidth = (int) (width * ratio);
			int newHeight = (int) (height * ratio);
			
			retVal = originalBitmap;
			try {
				retVal = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
			} catch (OutOfMemoryError e) {
			}
		}
		
		return retVal;
	}
	
	/**
	 * Returns a new ARGB_8888 copy drawn through a Paint that ColorFilters sets up for the named
	 * filter, or null when the name is none of the eight spellings matched exactly here, case
	 * included. The two if chains test disjoint names, so at most one Paint is built, and the
	 * input bitmap is not drawn into.
	 */
	private static Bitmap applyColorFilter(String colorFilter, Bitmap oldbmp) {
		Bitmap bmp = null;
		
		if (colorFilter != null && oldbmp != null) {
			Paint paint = null;
			if (colorFilter.equals("sepia")) {
				paint = new Paint();
				ColorFilters.applySepia(paint);
			} else if (colorFilter.equals("gray")) {
				paint = new Paint();
				ColorFilters.applyGray(paint);
			} else if (colorFilter.equals("vintage")) {
				paint = new Paint();
				ColorFilters.applyVintage(paint);
			} else if (colorFilter.equals("blance")) {
				 paint = new Paint(); 
				 ColorFilters.applyBalance(paint);
			} 
			
				if (colorFilter.equals("vignette")) {
					paint = new Paint();
					ColorFilters.applyVignette(paint);
				} else if (colorFilter.equals("smooth")) {
					 paint = new Paint(); 
					 ColorFilters.applySmooth(paint);
				} else if (colorFilter.equals("lomo")) {
					 paint = new Paint(); 
					 ColorFilters.applyLomo(paint);
				} else if (colorFilter.equals("colorful")) {
					 paint = new Paint(); 
					 ColorFilters.applyColorful(paint);
				} 
				if (paint != null) {
					bmp = Bitmap.createBitmap(oldbmp.getWidth(), oldbmp.getHeight(), Bitmap.Config.ARGB_8888);		
					Canvas canvas = new Canvas(bmp);
					canvas.drawBitmap(oldbmp, 0, 0, paint);
				}
		}
		
		return bmp;
	}
	
	/**
	 * Chains filters left to right: the first recognised name is applied to the original and each
	 * later one to the running result, while unrecognised tokens are skipped. Example:
	 * ["photo.png", "gray", "sepia"] yields sepia applied to a grey copy. Returns null when no
	 * token names a filter, which createImageDrawable treats as keeping the original bitmap.
	 */
	private static Bitmap applyColorFilters(String[] colorFilter, Bitmap oldbmp) {
		Bitmap bmp = null;
		if (colorFilter != null && oldbmp != null) {
			for (String color : colorFilter) {
				if (bmp == null) {
					bmp = applyColorFilter(color, oldbmp);
				} else {
					Bitmap next = applyColorFilter(color, bmp);
					if (next != null) {
						bmp = next;
					}
				}
			}
		}
		
		return bmp;
	}
	
	/**
	 * Builds a translucent white top-to-bottom gradient for a bar. The default radii round only
	 * the bottom two corners; a roundRect(...) spec replaces the first four radii, the top-left
	 * and top-right corners, and keeps the bottom ones. Example: "roundRect(5)" with ratio 2
	 * parses to eight 10s, so the array becomes {10,10,10,10,40,15,40,15}. The gradient spans y 0
	 * to half the bar height and repeats beyond it.
	 */
	public static Drawable createGradientDrawable(int barHeight, String corners, float ratio) {
		PaintDrawable d = new PaintDrawable();
		float[] array = { 0f,0f, 0f,0f, 40f,15f, 40f,15f };
		
		if (corners.startsWith("roundRect(")) {
			// 10 is the length of the roundRect( prefix, so the substring starts right after the
			// bracket.
			int startBracket = 10; 
			int endBracket = corners.indexOf(')');
			if (endBracket > 0) {
				float[] radius = parseCornerRadii(corners.substring(startBracket, endBracket), ratio);
				// parseCornerRadii returns null for unsupported value counts, which leaves the
				// defaults in place.
				if (radius != null && radius.length == 8) {
					System.arraycopy(radius, 0, array, 0, 4);
				}
			}
		}
		
		RoundedShape r = new RoundedShape(array);
		d.setShape(r);
		d.getPaint().setShader(new LinearGradient(0, 0, 0, barHeight / 2, 
				   new int[] {0xA0FFFFFF, 0x30FFFFFF}, 
				   null, Shader.TileMode.REPEAT));
		
		return d;
	}
	
	/**
	 * Re-expresses a bitmap or solid-colour drawable as a PaintDrawable so it can take a shape or
	 * rounded corners; any other drawable type is returned as is. Returns null when neither
	 * dimension is positive. A shape from createShape wins; otherwise the bounds are set to
	 * width×height and the given corner radii applied.
	 */
	public static Drawable wrapDrawableWithShape(Drawable sd, float[] corners, String shape, int width, int height, float ratio) {
		if (width <= 0 && height <= 0) {
			return null;
		}
		
		PaintDrawable pd = null;
		if (sd instanceof BitmapDrawable) {
			pd = new PaintDrawable();
			Bitmap bmp = ((BitmapDrawable)sd).getBitmap();
			// Bitmaps are only enlarged, never shrunk, and only when both target dimensions are
			// positive; the CLAMP shader then draws the bitmap from the drawable's origin.
			if (width > 0 && height > 0 && (bmp.getWidth() < width || bmp.getHeight() < height)) {
				bmp = Bitmap.createScaledBitmap(bmp, width, height, false);	
			}
			pd.getPaint().setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		} else if (sd instanceof ColorDrawable) {
			// A ColorDrawable's colour is read by drawing it into a single-pixel bitmap; its
			// bounds are saved and restored around the draw so the caller's drawable keeps its
			// layout.
			Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			Rect r = new Rect();
			Canvas canvas = new Canvas(bmp);
			r.set(sd.getBounds());
			sd.setBounds(0, 0, 1, 1);
			sd.draw(canvas);
			int colour = bmp.getPixel(0, 0);
			sd.setBounds(r);
			pd = new PaintDrawable(colour);
		}
		
		if (pd != null) {
			Shape s = createShape(shape, width, height, ratio);
			if (s == null) {
				pd.setBounds(0, 0, width, height);
				pd.setCornerRadii(corners);
			} else {
				pd.setShape(s);
			}
			return pd;
		} else {
			return sd;
		}
		
	}
	
	/**
	 * Gradient endpoints come from the direction token via parsePadding and colours from the '#'
	 * tokens via parseColors, both read from the same data string. Outline priority: a shape
	 * parameter inside data, then the shape argument, then the corner radii array.
	 */
	public static Drawable createLinearGradientDrawable(String data, String shape, float[] array, int width, int height, float ratio) {
		int[] xy = parsePadding(data, width, height);
		int[] colorArr = parseColors(data);
		Shape s = parseShapeParam(data, width, height, ratio);
		
		PaintDrawable pd = new PaintDrawable();
		pd.getPaint().setShader(new LinearGradient(xy[0], xy[1], xy[2], xy[3], colorArr, null, Shader.TileMode.REPEAT));
		
		if (s != null) {
			pd.setShape(s);
		} else {
			s = createShape(shape, width, height, ratio);
			if (s != null) {
				pd.setShape(s);
			} else {
				pd.setCornerRadii(array);
			}
		} 
		return pd;
	}
	
	/**
	 * Loads an image resource, applies any colour filters named after '|', scales it to exactly
	 * width×height and wraps it in a PaintDrawable with a CLAMP shader. The first six characters
	 * of imageParams are dropped before parsing. The file name is the first '|' token, or the
	 * second when the first contains "shape"; the name "stripe" uses the bundled pattern instead.
	 * Returns null for null params or a resource the resource manager cannot open.
	 */
	public static Drawable createImageDrawable(MOMLContext ctx, String imageParams, String basePath, String shape, float[] array, int width, int height, float ratio) {
		PaintDrawable pd = null;
		if (imageParams == null) return pd;
		
		String[] colorFilterToken = null;
		imageParams = imageParams.substring(6, imageParams.length());
		String filename = imageParams;
		
		if (imageParams.contains("|")) {
			filename = null;
			colorFilterToken = imageParams.split("\\|");
			if (colorFilterToken[0].contains("shape")) {
				filename = colorFilterToken[1];
			} else {
				filename = colorFilterToken[0];
			}
		}

		
		if (filename.equals("stripe")) {
			pd = (PaintDrawable)createStripedDrawable(ctx.getMomlView().getContext(), width, height);
		} else {
			InputStream is = null;
			
			is = ctx.getResourceManager().getResource(MOMLMisc.getFullPath(basePath, filename));
			
			if (is == null) {
				return null;
			}
			
			
			Bitmap oldbmp = BitmapFactory.decodeStream(is); 
			// The whole token array, file name included, is passed on; tokens that are not filter
			// names are ignored there. Without '|' the array is null and the unfiltered bitmap is
			// scaled.
			Bitmap bmp = applyColorFilters(colorFilterToken, oldbmp);
			Bitmap scaledBmp = null;
			if (bmp == null) {
				scaledBmp = Bitmap.createScaledBitmap(oldbmp, width, height, true);
			} else {
				scaledBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
			}
			
			pd = new PaintDrawable();
			pd.getPaint().setShader(new BitmapShader(scaledBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}

		// Same outline priority as the other factories: shape parameter, then shape argument, then
		// corner radii.
		Shape s = parseShapeParam(imageParams, width, height, ratio);
		if (s != null) {
			pd.setShape(s);
		} else {
			s = createShape(shape, width, height, ratio);
			if (s != null) {
				pd.setShape(s);
			} else {
				pd.setCornerRadii(array);
			}
		}
		return pd;
	}
	
	/**
	 * Returns a translucent grey overlay that takes the named shape, or the corner radii when the
	 * name yields no shape.
	 */
	public static Drawable createDimmedDrawable(float[] array, String shape, int width, int height, float ratio) {
		// Dim layer
		PaintDrawable pd = new PaintDrawable(Color.parseColor("#50696969"));
		Shape s = createShape(shape, width, height, ratio);
		if (s == null) {
			pd.setCornerRadii(array);
		} else {
			pd.setShape(s);
		}
		return pd;
	}
	
	/**
	 * Needs a value with a ':' separator; the first token starting with '#' becomes the fill
	 * colour. When the part after the first ':' contains '|', only its '|' tokens are searched;
	 * otherwise every ':' part is searched. Example: "color:#FF0000" splits into ["color",
	 * "#FF0000"] and the second token is chosen. Returns null without a ':' or a '#' token;
	 * Color.parseColor throws for a colour it cannot parse.
	 */
	public static Drawable createColorDrawable(String backgroundColor, String shape, float[] array, int width, int height, float ratio) {
		PaintDrawable pd;
		
		if (backgroundColor == null) return null;
		
		String[] colors = backgroundColor.trim().split(":");
		if (colors.length < 2) return null;
		
		if (colors[1].contains("|")) {
			colors = colors[1].split("\\|");
		}
		
		String color = null;
		for (int i = 0;i < colors.length;i++) {
			char firstChar = colors[i].charAt(0);
			if (firstChar == '#') {
				color = colors[i];
				break;
			}
		}
		
		if (color == null) return null;

		pd = new PaintDrawable(Color.parseColor(color)); 
		
		Shape s = parseShapeParam(backgroundColor, width, height, ratio);
		if (s != null) {
			pd.setShape(s);
		} else {
			s = createShape(shape, width, height, ratio);
			if (s != null) {
				pd.setShape(s);
			} else {
				pd.setCornerRadii(array);
			}
		}
		
		return pd;
	}
	
	/**
	 * Builds an outline-only drawable: stroke[0] is the colour and stroke[1] the stroke width,
	 * drawn anti-aliased. Returns null for a null stroke. "rect" skips the shape lookup; when no
	 * shape resolves and radii are given, the radii apply, otherwise the created shape is set.
	 * shape must be non-null because equals is called on it.
	 */
	public static Drawable createStrokeDrawable(int[] stroke, String shape, float[] array, int width, int height, float ratio) {
		PaintDrawable pd = null;
		
		if (stroke != null) {		
			Shape s = null;
			if (!shape.equals("rect")) {
				s = createShape(shape, width, height, ratio);
			}
			
			pd = new PaintDrawable();
			pd.getPaint().setAntiAlias(true); 
			pd.getPaint().setColor(stroke[0]); 
			pd.getPaint().setStyle(Paint.Style.STROKE); 
			pd.getPaint().setStrokeWidth(stroke[1]);
		
			if (s == null && array != null) {
				pd.setCornerRadii(array);
			} else {
				pd.setShape(s);
			}
		}
		return pd;
	}
	
	/**
	 * Loads the bundled pattern image from the app assets and uses it as a CLAMP shader, enlarging
	 * it to width×height when it is smaller on either axis.
	 */
	private static Drawable createStripedDrawable(Context ctx, int width, int height) {
		InputStream is = null;
		try {
			is = ctx.getAssets().open("org_fenmevex_moml_framework/button/bg_pattern.png");
		} catch (IOException e) {
		}
		Bitmap bmp = BitmapFactory.decodeStream(is); 
		if (bmp.getWidth() < width || bmp.getHeight() < height) {
			bmp = Bitmap.createScaledBitmap(bmp, width, height, false);	
		}
		PaintDrawable pd = new PaintDrawable();
		pd.getPaint().setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		return pd;
	}
	
	/**
	 * Fills in a shape only for ShapeDrawables that have none yet, which includes PaintDrawable
	 * since it extends ShapeDrawable; an existing shape is never replaced.
	 */
	public static void applyShape(Drawable sd, String shape, int width, int height, float ratio) {
		if (sd instanceof ShapeDrawable) {
			ShapeDrawable shapeDrawable = ((ShapeDrawable)sd); 
			if (shapeDrawable.getShape() == null) {
				shapeDrawable.setShape(createShape(shape, width, height, ratio));
			}
		}
	}
	
	/**
	 * Corner radii are applied only when no shape has been set, so an explicit shape from the
	 * factories above takes precedence.
	 */
	public static void applyCornerRadii(Drawable sd, float[] array) {
		if (sd instanceof PaintDrawable) {
			PaintDrawable paintDrawable = ((PaintDrawable)sd); 
			if (paintDrawable.getShape() == null) {
				paintDrawable.setCornerRadii(array);
			}
		}
	}
	
	
	/**
	 * Recognises "emboss" (light direction 1,1,1, ambient 0.5, specular 1, blur radius 1) and
	 * "blur" (radius 20, normal style); any other name or a null argument leaves the drawable
	 * untouched. Only BitmapDrawable and PaintDrawable expose a Paint here, so other drawable
	 * types are ignored.
	 */
	public static void applyMaskFilter(String selected, Drawable sd) {
		if (selected == null || sd == null) return;
		
		MaskFilter filter = null;
		if (selected.equals("emboss")) {
			float[] array = { 1f, 1f, 1f };
			filter = new EmbossMaskFilter(array, 0.5f, 1, 1);
		} else if (selected.equals("blur")) {
			filter = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
		}
		
		if (filter == null) return;
		
		if (sd instanceof BitmapDrawable) {
			((BitmapDrawable)sd).getPaint().setMaskFilter(filter);
		} else if (sd instanceof PaintDrawable) {
			((PaintDrawable)sd).getPaint().setMaskFilter(filter);
		}
	}
	
	/**
	 * Collects every '|' token starting with '#' in order, e.g. "tb|#FF0000|#0000FF" gives red
	 * then blue. With no such token the default pair is returned: white at alpha 127 fading to
	 * fully transparent. A token that starts with '#' but is not a valid colour makes
	 * Color.parseColor throw.
	 */
	private static int[] parseColors(String data) {
		int[] defaultColors = { Color.argb(127, 255, 255, 255), 0 };
		String[] strArr = data.trim().split("\\|");

		if (strArr == null || strArr.length == 0) return defaultColors;
		int colorCount = 0;
		int[] colorArr = new int[strArr.length];
		
		for (int i = 0; i < colorArr.length; i++) {
			String color = strArr[i];
			if (color.length() > 0) {
				char firstChar = color.charAt(0);
				if (firstChar == '#') {
					colorArr[colorCount] = Color.parseColor(color);
					colorCount++;
				}
			}
		}
		
		if (colorCount == 0) return defaultColors;
		int[] newColorArr = new int[colorCount];
		System.arraycopy(colorArr, 0, newColorArr, 0, colorCount);
		return newColorArr;
	}
	
	/**
	 * Returns gradient endpoints as {x0, y0, x1, y1}, starting from all zeros. The direction
	 * tokens are checked in the listed order and the first present one wins; none gives top to
	 * bottom. Example: width 100, height 40 and "lbrt" give {0, 40, 100, 0}, a gradient from
	 * bottom-left to top-right.
	 */
	private static int[] parsePadding(String s, int width, int height) {
		int[] axisArr = new int[4];
		if (MOMLMisc.hasToken(s, "tb")) {
			axisArr[3] = height;
		} else if (MOMLMisc.hasToken(s, "bt")) {
			axisArr[1] = height;
		} else if (MOMLMisc.hasToken(s, "lr")) {
			axisArr[2] = width;
		} else if (MOMLMisc.hasToken(s, "rl")) {
			axisArr[0] = width;
		} else if (MOMLMisc.hasToken(s, "ltrb")) {
			axisArr[2] = width;
			axisArr[3] = height;
		} else if (MOMLMisc.hasToken(s, "lbrt")) {
			axisArr[1] = height;
			axisArr[2] = width;
		} else if (MOMLMisc.hasToken(s, "rtlb")) {
			axisArr[0] = width;
			axisArr[3] = height;
		} else if (MOMLMisc.hasToken(s, "rblt")) {
			axisArr[0] = width;
			axisArr[1] = height;
		} else {
			axisArr[3] = height;
		}
		return axisArr;
	}
	
	/**
	 * Expands 1, 2, 4 or 8 comma-separated values into the eight floats Android uses for corner
	 * radii (an x,y pair per corner), each multiplied by ratio; any other count returns null. One
	 * value fills all eight; two alternate as x,y for every corner, e.g. "4,8" with ratio 1.5
	 * gives [6,12,6,12,6,12,6,12]; four give one value per corner, e.g. "1,2,3,4" gives
	 * [1,1,2,2,3,3,4,4]; eight are used in order.
	 */
	private static float[] parseCornerRadii(String s, float ratio) {
		float[] cornerRadii = new float[8];
		String[] strArr = s.trim().split(",");
		float[] tempArr;
		if (strArr.length == 1) {
			float f = MOMLMisc.toFloat(strArr[0]);
			f *= ratio;
			for (int i = 0;i < cornerRadii.length;i++) {
				cornerRadii[i] = f;
			}
		} else if (strArr.length == 2) {
			tempArr = new float[2];
			for (int j = 0;j < tempArr.length;j++) {
				tempArr[j] = MOMLMisc.toFloat(strArr[j]) * ratio;
			}
			for (int i = 0;i < cornerRadii.length;i++) {
				cornerRadii[i] = tempArr[i % 2];
			}
		} else if (strArr.length == 4) {
			tempArr = new float[4];
			for (int j = 0;j < tempArr.length;j++) {
				tempArr[j] = MOMLMisc.toFloat(strArr[j]) * ratio;
			}
			for (int i = 0;i < cornerRadii.length;i++) {
				cornerRadii[i] = tempArr[i / 2];
			}
		} else if (strArr.length == 8) {
			for (int i = 0;i < cornerRadii.length;i++) {
				cornerRadii[i] = MOMLMisc.toFloat(strArr[i]) * ratio;
			}
		}else{
			cornerRadii = null;
		}
		return cornerRadii;
	}
	
	/**
	 * Scans the first 16 holiday entries and returns the first match, or null. Type 1 entries
	 * match the month and day passed in; type 2 entries match values 5 and 6 of the lunar date or
	 * satisfy matchesKeyEntry; entries of other types never match. The holidays array must hold at
	 * least 16 entries.
	 */
	public static CalendarDayInfo getHoliday(int day, int month, LunarCalendar lunar) {
		CalendarDayInfo entry;
		CalendarDayInfo[] entries = KoreanHolidays.holidays;
	  
		for (int i = 0;i < 16;i++) {
			entry = entries[i];
			
			if (entry.getCalendarType() == 1) { // compared with the given month and day
				if ((month == entry.getMonth()) && (day == entry.getDay())) {
					return entry;
				}
			} else if (entry.getCalendarType() == 2) { // compared with the lunar calendar
				if ((lunar.getValue(5) == entry.getMonth()) 
				 && (lunar.getValue(6) == entry.getDay())) {
					return entry;
				}
				
				if (matchesKeyEntry(lunar, entry)) return entry;
			}
			
		}
		return null;
	}

	
	/**
	 * Writes the outer element and one item element per JSON object, with type and number
	 * attributes from the typeName and number keys that getPhoneNumbers produces; an absent key
	 * just omits its attribute. An empty item tag name or a null array writes nothing at all.
	 * Exceptions are swallowed, ending the list where they occurred.
	 */
	private static void writePhoneList(XmlSerializer xmlserializer, String tagname_outter, String tagname_item, String itemType, String itemStr, JSONArray ja) {
		if (tagname_item.equals("") || ja == null) return;
		try {
			xmlserializer.startTag(null, tagname_outter);
			for (int i=0; i<ja.length(); i++) {
				xmlserializer.startTag(null, tagname_item);
				if(!ja.getJSONObject(i).isNull("typeName"))
					xmlserializer.attribute(null, itemType, ja.getJSONObject(i).get("typeName").toString());
				if(!ja.getJSONObject(i).isNull("number"))
					xmlserializer.attribute(null, itemStr, ja.getJSONObject(i).get("number").toString());
				xmlserializer.endTag(null, tagname_item);
			}
			xmlserializer.endTag(null, tagname_outter); // PHONENUMBERLIST
		} catch (Exception ie) {
			
		}
	}
	
	/**
	 * Same layout as writePhoneList, reading the email_typeName and email_address keys that
	 * getEmails produces.
	 */
	private static void writeEmailList(XmlSerializer xmlserializer, String tagname_outter, String tagname_item, String itemType, String itemStr, JSONArray ja) {
		if (tagname_item.equals("") || ja == null) return;
		try {
			xmlserializer.startTag(null, tagname_outter);
			for (int i=0; i<ja.length(); i++) {
				xmlserializer.startTag(null, tagname_item);
				if(!ja.getJSONObject(i).isNull("email_typeName"))
					xmlserializer.attribute(null, itemType, ja.getJSONObject(i).get("email_typeName").toString());
				if(!ja.getJSONObject(i).isNull("email_address"))
					xmlserializer.attribute(null, itemStr, ja.getJSONObject(i).get("email_address").toString());
				xmlserializer.endTag(null, tagname_item);
			}
			xmlserializer.endTag(null, tagname_outter); // EMAILLIST
		} catch (Exception ie) {
			
		}
	}


	/**
	 * Writes one item element per address object with up to eight attributes, each emitted only
	 * when the matching key from getPostalAddresses is present and not null.
	 */
	private static void writeAddressList(XmlSerializer xmlserializer, String tagname_outter, String tagname_item, String addressType, String addressState, String addressCity, String addressStreet, String addressPoBox, String addressHouse, String addressPostalCode, String addressCountry, JSONArray ja) {
		if (tagname_item.equals("") || ja == null) return;
		try {
			xmlserializer.startTag(null, tagname_outter);
			
			for (int i=0; i<ja.length(); i++) {
				xmlserializer.startTag(null, tagname_item);
				if(!ja.getJSONObject(i).isNull("address_typeName"))
					xmlserializer.attribute(null, addressType, ja.getJSONObject(i).get("address_typeName").toString());
				if(!ja.getJSONObject(i).isNull("address_state"))
					xmlserializer.attribute(null, addressState, ja.getJSONObject(i).get("address_state").toString());
				if(!ja.getJSONObject(i).isNull("address_city"))
					xmlserializer.attribute(null, addressCity, ja.getJSONObject(i).get("address_city").toString());
				if(!ja.getJSONObject(i).isNull("address_street"))
					xmlserializer.attribute(null, addressStreet, ja.getJSONObject(i).get("address_street").toString());
				if(!ja.getJSONObject(i).isNull("address_poBox"))
					xmlserializer.attribute(null, addressPoBox, ja.getJSONObject(i).get("address_poBox").toString());
				if(!ja.getJSONObject(i).isNull("address_house"))
					xmlserializer.attribute(null, addressHouse, ja.getJSONObject(i).get("address_house").toString());
				if(!ja.getJSONObject(i).isNull("address_postalCode"))
					xmlserializer.attribute(null, addressPostalCode, ja.getJSONObject(i).get("address_postalCode").toString());
				if(!ja.getJSONObject(i).isNull("address_country"))
					xmlserializer.attribute(null, addressCountry, ja.getJSONObject(i).get("address_country").toString());
				xmlserializer.endTag(null, tagname_item);
			}
			xmlserializer.endTag(null, tagname_outter); // ADDRESSLIST
		} catch (Exception ie) {
			
		}
	}
	
	/**
	 * Unlike the other list writers, the type attribute comes from schedule_type with no presence
	 * check; getScheduleEvents always sets that key, and a missing one throws inside the try and
	 * ends the list.
	 */
	private static void writeScheduleList(XmlSerializer xmlserializer, String tagname_outter, String tagname_item, String itemType, String itemTypeName, String itemStr, JSONArray ja) {
		if (tagname_item.equals("") || ja == null) return;
		try {
			xmlserializer.startTag(null, tagname_outter);
			for (int i=0; i<ja.length(); i++) {
				xmlserializer.startTag(null, tagname_item);
				xmlserializer.attribute(null, itemType, ja.getJSONObject(i).get("schedule_type").toString());
				if(!ja.getJSONObject(i).isNull("schedule_typeName")) 
					xmlserializer.attribute(null, itemTypeName, ja.getJSONObject(i).get("schedule_typeName").toString());
				if(!ja.getJSONObject(i).isNull("schedule_day"))
					xmlserializer.attribute(null, itemStr, ja.getJSONObject(i).get("schedule_day").toString());
				xmlserializer.endTag(null, tagname_item);
			}
			xmlserializer.endTag(null, tagname_outter); // SCHEDULELIST
		} catch (Exception ie) {
			
		}
	}
	
	/**
	 * Same layout as writePhoneList, reading the messenger_typeName and messenger_content keys
	 * that getMessengers produces.
	 */
	private static void writeMessengerList(XmlSerializer xmlserializer, String tagname_outter, String tagname_item, String messengerType, String messengerStr, JSONArray ja) {
		if (tagname_item.equals("") || ja == null) return;
		try {
			xmlserializer.startTag(null, tagname_outter);
			for (int i=0; i<ja.length(); i++) {
				xmlserializer.startTag(null, tagname_item);
				if(!ja.getJSONObject(i).isNull("messenger_typeName"))
					xmlserializer.attribute(null, messengerType, ja.getJSONObject(i).get("messenger_typeName").toString());
				if(!ja.getJSONObject(i).isNull("messenger_content"))
					xmlserializer.attribute(null, messengerStr, ja.getJSONObject(i).get("messenger_content").toString());
				xmlserializer.endTag(null, tagname_item);
			}
			xmlserializer.endTag(null, tagname_outter); // MESSENGERLIST
		} catch (Exception ie) {
			
		}
	}
	
	/**
	 * Writes one item per website object with a single attribute from the webSite key; objects
	 * without it become items with no attributes.
	 */
	private static void writeWebsiteList(XmlSerializer xmlserializer, String tagname_outter, String tagname_item, String itemType, JSONArray ja) {
		if (tagname_item.equals("") || ja == null) return;
		try {
			xmlserializer.startTag(null, tagname_outter);
			for (int i=0; i<ja.length(); i++) {
				xmlserializer.startTag(null, tagname_item);
				if(!ja.getJSONObject(i).isNull("webSite"))
					xmlserializer.attribute(null, itemType, ja.getJSONObject(i).get("webSite").toString());
				xmlserializer.endTag(null, tagname_item);
			}
			xmlserializer.endTag(null, tagname_outter); // WEBSITELIST
		} catch (Exception ie) {
			
		}
	}
	
	/**
	 * Writes no wrapping element: tagname_outter only gates the call. Each object adds a company
	 * element and a position element directly under the current element, and optString turns
	 * absent keys into empty elements rather than skipping them.
	 */
	private static void writeOrganizationList(XmlSerializer xmlserializer, String tagname_outter, String tagname_company, String tagname_position, JSONArray ja) {
		if (tagname_outter.equals("") || ja == null) return;
		try {
			for (int i=0; i<ja.length(); i++) {
				xmlserializer.startTag(null, tagname_company);
				xmlserializer.text(ja.getJSONObject(i).optString("organization_company"));
				xmlserializer.endTag(null, tagname_company);
				
				xmlserializer.startTag(null, tagname_position);
				xmlserializer.text(ja.getJSONObject(i).optString("organization_position"));
				xmlserializer.endTag(null, tagname_position);
			}
		} catch (Exception ie) {
			
		}
	}
	
	/**
	 * lunar is stepped forward and back in place, so no other code should read it while this runs;
	 * callers see the original date again once it returns.
	 */
	public static boolean matchesKeyEntry(LunarCalendar lunar, CalendarDayInfo entry) {
		boolean status = false;
		
		// on the 29th of month 12, looks at the next day and matches unless it is the entry's
		// date; the given date is then set back
		if (lunar.getValue(5) == 12) {
			if (lunar.getValue(6) == 29) {
				lunar.setDay(lunar.getValue(3) + 1);
				if ((lunar.getValue(5) != entry.getMonth()) 
					|| (lunar.getValue(6) != entry.getDay())) {
					status = true;
				}
				lunar.setDay(lunar.getValue(3) - 1);
			}
		}
		return status;
	}
	
	public static int getYear(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		return year;
	}
	
	/**
	 * Calendar.MONTH is zero-based, so adding one gives 1 for January through 12 for December.
	 */
	public static int getMonth(Calendar calendar) {
		int month = calendar.get(Calendar.MONTH) + 1;
		return month;
	}
	
	/**
	 * Works on a clone, so the caller's calendar is untouched. Setting day 1 and stepping back one
	 * day lands on the last day of the previous month; adding zero months leaves the date as it
	 * is. Example: any date in March 2024 gives 29, from 29 February.
	 */
	public static int getPrevMonthDays(Calendar calendar) {
		Calendar newCal = (Calendar)calendar.clone();
		newCal.set(Calendar.DAY_OF_MONTH, 1); // 1st day of current month
		newCal.add(Calendar.MONTH, 0);
		newCal.add(Calendar.DATE, -1);
		int days = newCal.get(Calendar.DAY_OF_MONTH);
		return days;
	}
	
	/**
	 * The first day of next month minus one day is the last day of this month, so its day number
	 * is the month length; e.g. any April date gives 30. The clone keeps the caller's calendar
	 * unchanged.
	 */
	public static int getDaysInMonth(Calendar calendar) {
		Calendar nextCal = (Calendar)calendar.clone();
		nextCal.set(Calendar.DAY_OF_MONTH, 1); // 1st day of current month
		nextCal.add(Calendar.MONTH, 1);
		nextCal.add(Calendar.DATE, -1);
		int days = nextCal.get(Calendar.DAY_OF_MONTH);
		return days;
	}
	
	/**
	 * Counts the cells left in a seven-cell row after the calendar's day, with DAY_OF_WEEK running
	 * 1 (Sunday) to 7 (Saturday). Example: Wednesday (4) with firstDayOfWeek 1 gives 4 % 7 = 4, so
	 * 3 cells; Saturday (7) gives 7 % 7 = 0, offset 7, mapped to 0 because the row is already
	 * full.
	 */
	public static int getTrailingCellCount(Calendar calendar, int firstDayOfWeek) {
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		int offset = 7 - (day + firstDayOfWeek - 1) % 7;
		return offset == 7 ? 0 : offset;
	}
	
	/**
	 * Adding two months to the first of this month and stepping back a day gives the last day of
	 * next month, so this returns next month's length; e.g. a January 2024 date gives 29.
	 */
	public static int getNextMonthOffset(Calendar calendar) {
		Calendar nextCal = (Calendar)calendar.clone();
		nextCal.set(Calendar.DAY_OF_MONTH, 1); // 1st day of current month
		nextCal.add(Calendar.MONTH, 2);
		nextCal.add(Calendar.DATE, -1);
		int days = nextCal.get(Calendar.DAY_OF_MONTH);
		return days;
	}
	
	/**
	 * Zero-based weekday of the calendar's current date: 0 for Sunday through 6 for Saturday.
	 */
	public static int getStartOffset(Calendar calendar) {
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return dayOfWeek;
	}
	
	/**
	 * Places the year and the 1-based month into a fixed pattern that puts a literal character
	 * after each number.
	 */
	public static String formatMonthTitle(Calendar calendar) {
		String year = Integer.toString(calendar.get(Calendar.YEAR));
		String month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
		return String.format("%1$s\ub144 %2$s\uc6d4", year, month);
	}
	
	/**
	 * Serialises rows of String[] into MOML/MEDIALIST/MEDIA XML, writing one child element per
	 * attribute for the first two MediaAttribute constants. Returns null for a null or empty list.
	 * An exception stops serialisation, but the partial text written so far is still returned.
	 */
	public static String buildMediaListXml(ArrayList totalList) {
		XmlSerializer xmlserializer = Xml.newSerializer();
		String totalStr = null;
		
		if (totalList != null) {
			int numberOfRecent = totalList.size();
			if (numberOfRecent != 0) {
				StringWriter stringwriter = new StringWriter();
				try {
					xmlserializer.setOutput(stringwriter);
					xmlserializer.startDocument("UTF-8", true);
					xmlserializer.startTag(null, "MOML");
					xmlserializer.startTag(null, "MEDIALIST");

					for (int i=0; i<numberOfRecent; i++) {
						String[] infoArr = (String[])totalList.get(i);
						xmlserializer.startTag(null, "MEDIA");
						for(int index = 0; index < 2; index++)
						{
							String mediaAttr = MediaAttribute.values()[index].getName();
							// valueOf is given the getName() string, so each of those names must
							// equal its constant's name; the resulting ordinal picks the row's
							// column, so every row needs at least two elements.
							int columnIndex = MediaAttribute.valueOf(mediaAttr).ordinal();
							xmlserializer.startTag(null, mediaAttr);
							xmlserializer.text(infoArr[columnIndex]);
							xmlserializer.endTag(null, mediaAttr);
						}
						xmlserializer.endTag(null, "MEDIA");
					}
					xmlserializer.endTag(null, "MEDIALIST"); // MEDIALIST
					xmlserializer.endTag(null, "MOML"); // MOML
					xmlserializer.endDocument();
					xmlserializer.flush();
				} catch (Exception e) {
				}
				totalStr = stringwriter.toString();
			} 
		}
		return totalStr;
	}
	
	/**
	 * Serialises a contact list as DATA/CONTACTLIST with one CONTACT per entry, returning null for
	 * a null or empty list. The pairing of ContactInfo getters with element names is fixed by the
	 * calls below, so any reader of this XML depends on both. Single-value fields are written only
	 * when non-empty, and list fields go through the list writers, which write nothing for a null
	 * array.
	 */
	public static String buildContactListXml(ContactList contactlist) {
		XmlSerializer xmlserializer = Xml.newSerializer();
		String totalStr = null;
		
		if (contactlist == null) {
			return totalStr;
		} else {
			if (contactlist.getCount() == 0) {
				return totalStr;
			}
		}
		
		StringWriter stringwriter = new StringWriter();
		try { 
			xmlserializer.setOutput(stringwriter);
			xmlserializer.startDocument("UTF-8", true);
			xmlserializer.startTag(null, "DATA");
			xmlserializer.startTag(null, "CONTACTLIST");
				
			for (int i=0; i<contactlist.getCount(); i++) {
				ContactInfo contactinfo = new ContactInfo();
				contactinfo = contactlist.getContact(i);

				xmlserializer.startTag(null, "CONTACT");
					xmlserializer.startTag(null, "ID").text(contactinfo.getContactId()).endTag(null, "ID");
					xmlserializer.startTag(null, "NAME").text(contactinfo.getDisplayName()).endTag(null, "NAME");
					writePhoneList(xmlserializer, "PHONENUMBERLIST", "PHONENUMBER", "TYPE", "NUMBER", contactinfo.getPhones());
					if (!TextUtils.isEmpty(contactinfo.getNote())) {
						xmlserializer.startTag(null, "PHOTO").text(contactinfo.getNote()).endTag(null, "PHOTO");
					}
					writeEmailList(xmlserializer, "EMAILLIST", "EMAIL", "TYPE", "EMAILADDRESS", contactinfo.getEmails());
					
					if (!TextUtils.isEmpty(contactinfo.getWebsite())) {
						xmlserializer.startTag(null, "GROUP").text(contactinfo.getWebsite()).endTag(null, "GROUP");
					}
					
					writeAddressList(xmlserializer, "ADDRESSLIST", "ADDRESS", "TYPE", 
							"STATE", "CITY", "STREET", 
							"POBOX", "HOUSE", "POSTALCODE", 
							"COUNTRY", contactinfo.getEvents());
					
					writeOrganizationList(xmlserializer, "ORGANIZATION", "ORGANIZATIONCOMPANY",
							"ORGANIZATIONPOSITION", contactinfo.getRelations());
					writeScheduleList(xmlserializer, "SCHEDULELIST", "SCHEDULE", "TYPE", 
							"TYPENAME", "DATE", contactinfo.getPostals());
					writeMessengerList(xmlserializer, "MESSENGERLIST", "MESSENGER", "TYPE", "CONTENT", contactinfo.getIms());
					if (!TextUtils.isEmpty(contactinfo.getNickname())) {
						xmlserializer.startTag(null, "MEMO").text(contactinfo.getNickname()).endTag(null, "MEMO");
					}
					
					if (!TextUtils.isEmpty(contactinfo.getOrganization())) {
						xmlserializer.startTag(null, "NICKNAME").text(contactinfo.getOrganization()).endTag(null, "NICKNAME");
					}
					
					writeWebsiteList(xmlserializer, "WEBSITELIST", "WEBSITE", "CONTENT", contactinfo.getGroups());
				xmlserializer.endTag(null, "CONTACT");
			}
			
			xmlserializer.endTag(null, "CONTACTLIST"); // CONTACTLIST
			xmlserializer.endTag(null, "DATA"); // DATA
			xmlserializer.endDocument();
			xmlserializer.flush();
		} catch (Exception e) {
		}
		try {
			// Re-encodes through the platform default charset and decodes as UTF-8; on Android the
			// default charset is UTF-8, so the text comes back unchanged.
			totalStr = new String(stringwriter.toString().getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			totalStr = "";
		} 
		
		return totalStr;
	}
	
	/**
	 * Appends to the builder it is given without clearing it and returns the builder's whole
	 * content, including anything already there. Each map becomes one self-closing ROW element
	 * with one attribute per key, in key-set iteration order. Values are escaped but keys are not,
	 * and every value must be a non-null String. Example: {name=a"b} gives <ROW name="a&quot;b"
	 * />.
	 */
	public static String appendRowsXml(ArrayList rows, StringBuilder sb)
	{
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<DATA>");

		for (Map map : (ArrayList<Map>) rows)
		{
			sb.append("<ROW ");
			for (String keyName : (Set<String>) map.keySet())
			{
				String value = (String)map.get(keyName);
				
				sb.append(keyName).append("=\"").append(escapeXml(value)).append('\"').append(" ");
			}
			sb.append("/>");
		}
		sb.append("</DATA>");
		return sb.toString();
	}
	
	private static String escapeXml(String s)
	{
		// & is replaced first so the ampersands of entities added afterwards are not escaped
		// again; e.g. "<a&b>" becomes "&lt;a&amp;b&gt;". Apostrophes are left as they are, which
		// suits the double-quoted attributes appendRowsXml writes.
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Returns a provider over the expansion files found for the given versions, or null when none
	 * exist.
	 */
	public static EmbeddedResourceProvider openObbFiles(Context context, int mainVersion, int patchVersion) throws IOException {
		String[] obb = getObbPaths(context, mainVersion, patchVersion);
		return createExpansionFiles(obb);
	}
	
	/**
	 * The first path constructs the provider and later paths are added to it, so the main file,
	 * listed first by getObbPaths, is opened first; an empty array leaves the provider null.
	 */
	private static EmbeddedResourceProvider createExpansionFiles(String[] arr) throws IOException {
		EmbeddedResourceProvider obbFilesProvider = null;
		for (String obb : arr) {
			if (obbFilesProvider == null) {
				obbFilesProvider = new EmbeddedResourceProvider(obb);
			} else {
				obbFilesProvider.addFile(obb);
			}
		}
		return obbFilesProvider;
	}
	
	/**
	 * Looks in <external storage>/Android/obb/<package> for main.<version>.<package>.obb and
	 * patch.<version>.<package>.obb, e.g. main.3.a.b.obb for package a.b and main version 3. A
	 * version of 0 or below skips that file, only existing regular files are returned, and
	 * unmounted storage yields an empty array.
	 */
	private static String[] getObbPaths(Context context, int mainVersion, int patchVersion) {
		String packageName = context.getPackageName();
		Vector<String> retVector = new Vector<String>();
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File root = Environment.getExternalStorageDirectory();
			
			String filePath = null;
			File obbDir = new File(root.toString() + "/Android/obb/" + packageName);
			if (obbDir.exists()) {
				if (mainVersion > 0) {
					filePath = obbDir + File.separator + "main." + mainVersion + "." + packageName + ".obb";
					if (new File(filePath).isFile()) {
						retVector.add(filePath);
					}
				}
				if (patchVersion > 0) {
					filePath = obbDir + File.separator + "patch." + patchVersion + "." + packageName + ".obb";
					if (new File(filePath).isFile()) {
						retVector.add(filePath);
					}
				}
			}
		}
		
		String[] retArray = new String[retVector.size()];
		retVector.toArray(retArray);
		return retArray;
	}
	
	/**
	 * StringTokenizer skips empty tokens between consecutive '|' characters, and each token gets a
	 * trailing space; e.g. "name|TEXT" gives "name ". Input with no token throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getFirstToken(String stringwithTokens) {
		StringTokenizer tempToken = new StringTokenizer(stringwithTokens, "|");
		String[] returnString_Array = new String[tempToken.countTokens()];
		int index = 0;
		
		while(tempToken.hasMoreTokens()) {
			returnString_Array[index] = tempToken.nextToken()+" ";
			index++;
		}
		
		return returnString_Array[0];
	}
	
	/**
	 * Same tokenising as getFirstToken but returns the second token, e.g. "name|TEXT" gives "TEXT
	 * "; fewer than two tokens throws ArrayIndexOutOfBoundsException.
	 */
	public static String getSecondToken(String stringwithTokens) {
		StringTokenizer tempToken = new StringTokenizer(stringwithTokens, "|");
		String[] returnString_Array = new String[tempToken.countTokens()];
		int index = 0;
		
		while(tempToken.hasMoreTokens()) {
			returnString_Array[index] = tempToken.nextToken()+" ";
			index++;
		}
		
		return returnString_Array[1];
	}
	
	/**
	 * Returns every '|' token with a trailing space, e.g. "a||b" gives ["a ", "b "] because empty
	 * tokens are skipped.
	 */
	public static String[] splitTokens(String stringwithTokens) {
		StringTokenizer tempToken = new StringTokenizer(stringwithTokens, "|");
		String[] returnString_Array = new String[tempToken.countTokens()];
		int index = 0;
		
		while (tempToken.hasMoreTokens()) {
			returnString_Array[index] = tempToken.nextToken()+" ";
			index++;
		}
		
		return returnString_Array;
	}
	
	/**
	 * Returns "PRIMARY KEY " as soon as a token contains "PK " or "PRIMARY KEY", otherwise an
	 * empty string. The trailing space added to each token is what lets a token that is exactly
	 * "PK" match "PK ". Matching is case-sensitive. The input is also printed to standard output.
	 */
	public static String getPrimaryKeyClause(String stringwithTokens) {
		System.out.println(">"+stringwithTokens);
		StringTokenizer tempToken = new StringTokenizer(stringwithTokens, "|");
		String[] returnString_Array = new String[tempToken.countTokens()];
		String returnString;
		int index = 0;
		
		while(tempToken.hasMoreTokens()) {
			returnString_Array[index] = tempToken.nextToken()+" ";
			if (returnString_Array[index].contains("PK ") || returnString_Array[index].contains("PRIMARY KEY")) {
				returnString_Array[index] = "PRIMARY KEY ";
				returnString = returnString_Array[index];
				return returnString;
			}
			index++;
		}
		returnString = "";
		
		return returnString;
	}
	
	/**
	 * Returns "NOT NULL " when a token contains NOT NULL in all upper or all lower case, otherwise
	 * an empty string; mixed case such as Not Null does not match.
	 */
	public static String getNotNullClause(String stringwithTokens) {
		StringTokenizer tempToken = new StringTokenizer(stringwithTokens, "|");
		String[] returnString_Array = new String[tempToken.countTokens()];
		String returnString;
		int index = 0;
		
		while(tempToken.hasMoreTokens()) {
			returnString_Array[index] = tempToken.nextToken()+" ";
			if (returnString_Array[index].contains("NOT NULL") || returnString_Array[index].contains("not null")) {
				returnString_Array[index] = "NOT NULL ";
				returnString = returnString_Array[index];
				return returnString;
			}
			index++;
		}
		returnString = "";
		
		return returnString;
	}
	
	/**
	 * Keeps every dot-separated segment except the last, e.g. "a.b.c" gives "a.b" and "btn.width"
	 * gives "btn". The final substring removes the trailing dot, so the input needs at least two
	 * segments; with one, the builder stays empty and substring throws.
	 */
	public static String stripLastSegment(String s) {
		StringTokenizer tempToken = new StringTokenizer(s, ".");
		int count = tempToken.countTokens();
		StringBuilder sb = new StringBuilder();
		for (int index = 1; tempToken.hasMoreTokens() && index < count; index++) {
			sb.append(tempToken.nextToken() + ".");
		}
		
		String result = sb.toString();
		return result.substring(0, result.length() - 1);
	}
	
	/**
	 * Joins with ", " and ends with a single space, e.g. ["id", "name"] gives "id, name "; the
	 * statement builders rely on that space before FROM and before a closing bracket. Values are
	 * inserted as they are, without quoting.
	 */
	private static String joinColumns(String[] s) {
		StringBuilder sb = new StringBuilder();
		int index;
		for (index = 0; index < s.length; index++) {
			if(index != s.length-1) {
				sb.append(s[index]+", ");
			} else {
				sb.append(s[index]+" ");
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Each clause is split at its first '='; the text before it is the column, and the text after
	 * it minus the clause's last character becomes a quoted literal. Example: the clause k=abc
	 * becomes k='ab'. Clauses are joined with " and ". A clause without '=' makes substring throw.
	 */
	private static String joinWhereClauses(String[] w) {
		StringBuilder sb = new StringBuilder();
		int index;
		for (index = 0; index < w.length; index++) {
			int equalIndex = w[index].indexOf("=");
			sb.append(w[index].substring(0, equalIndex));
			sb.append("=");
			// quotes inside the value are doubled so it stays one SQL literal
			sb.append("'"+ w[index].substring((equalIndex + 1), (w[index].length() - 1)).replace("'", "''") +"'");
			if(index != w.length-1) {
				sb.append(" and ");
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Concatenates each column's name, type and clauses with no separator added, so each non-null
	 * part must carry its own trailing space; null parts are skipped and columns are separated by
	 * commas. Example: one column with parts "id ", "INTEGER " and "PRIMARY KEY " gives CREATE
	 * TABLE IF NOT EXISTS t(id INTEGER PRIMARY KEY );.
	 */
	public static String buildCreateTableSql(String tableName, ArrayList colArr) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(tableName);
		sb.append("(");
		
		int index, length = colArr.size();
		ColumnDef colDef;
		for (index = 0; index < length; index++) {
			colDef = (ColumnDef) colArr.get(index);
			String dbColName = colDef.getColumnName();
			String dbColType = colDef.getColumnType();
			String primaryKeyClause = colDef.getPrimaryKeyClause();
			String notNullClause = colDef.getNotNullClause();
			
			if (dbColName != null) {
				sb.append(dbColName);
			}
			if (dbColType != null) {
				sb.append(dbColType);
			}
			if (primaryKeyClause != null) {
				sb.append(primaryKeyClause);
			}
			if (notNullClause != null) {
				sb.append(notNullClause);
			}
			if (index != length-1) {
				sb.append(",");
			}
		}
		sb.append(");");
		
		
		return sb.toString();
	}

	/**
	 * Every spec in the list is read, but each pass overwrites the previous one, so only the last
	 * spec's columns, where clauses and sort settings reach the statement. Example: table t,
	 * columns [a, b], sort a DESC and no where clauses give SELECT a, b FROM t ORDER BY a DESC;.
	 */
	public static String buildSelectSql(String tableName, ArrayList selectSpecArr) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		
		int index, arrLength = selectSpecArr.size();
		String[] column = null, whereClause = null;
		String sortBy = null, sortType = null;
		SelectSpec proj = null;
		for (index = 0; index < arrLength; index++) {
			proj = (SelectSpec) selectSpecArr.get(index);
			column = proj.getColumns();
			whereClause = proj.getWhereClauses();
			sortBy = proj.getSortBy();
			sortType = proj.getSortType();
		}
		sb.append(joinColumns(column));

		sb.append("FROM "+tableName);
		if (whereClause != null) {
			sb.append(" WHERE ");
			sb.append(joinWhereClauses(whereClause));
		}
		
		if (sortBy != null) {
			sb.append(" ORDER BY ");
			sb.append(sortBy+" ");
			sb.append(sortType);
		}
		
		sb.append(";");
		
		return sb.toString();
	}
	
	/**
	 * Uses only the last spec, as buildSelectSql does. Values are joined unquoted, so each must
	 * already be SQL text; e.g. columns [a, b] and values ['x', 1] give INSERT INTO t (a, b )
	 * values ('x', 1 );.
	 */
	public static String buildInsertSql(String tableName, ArrayList insertSpecArr) {
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO ");
		sb.append(tableName+" (");
		
		int index, arrLength = insertSpecArr.size();
		String[] column = null, value = null;
		InsertSpec specs = null;
		for (index = 0; index < arrLength; index++) {
			specs = (InsertSpec) insertSpecArr.get(index);
			column = specs.getColumns();
			value = specs.getValues();
		}
		
		sb.append(joinColumns(column));
		sb.append(") values (");
		sb.append(joinColumns(value));
		sb.append(");");
		
		return sb.toString();
	}
	
	/**
	 * Uses only the last spec. Each column is paired with the value at the same index, unquoted,
	 * so the value array needs at least as many entries as columns; e.g. a=1, b=2 with the clause
	 * k=abc give UPDATE t SET a=1, b=2 WHERE k='ab';.
	 */
	public static String buildUpdateSql(String tableName, ArrayList updateSpecArr) {
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE "+tableName);
		sb.append(" SET ");
		
		int index, arrLength = updateSpecArr.size();
		String[] whereClause = null, column = null, value = null;
		UpdateSpec specs = null;
		for (index = 0; index < arrLength; index++) {
			specs = (UpdateSpec) updateSpecArr.get(index);
			column = specs.getColumns();
			value = specs.getValues();
			whereClause = specs.getWhereClauses();
		}
		for (index = 0; index < column.length; index++) {
			sb.append(column[index]+"="+value[index]);
			if (index != column.length-1) {
				sb.append(", ");
			}
		}
		
		if (whereClause != null) {
			sb.append(" WHERE ");
			sb.append(joinWhereClauses(whereClause));
		}
		
		sb.append(";");
		
		return sb.toString();
	}

	/**
	 * Uses only the last spec's where clauses; with none the statement names no condition, e.g.
	 * DELETE FROM t;.
	 */
	public static String buildDeleteSql(String tableName, ArrayList deleteSpecArr) {
		StringBuilder sb = new StringBuilder();
		sb.append("DELETE ");
		
		int index, arrLength = deleteSpecArr.size();
		String[] whereClause = null;
		DeleteSpec specs = null;
		for (index = 0; index < arrLength; index++) {
			specs = (DeleteSpec) deleteSpecArr.get(index);
			whereClause = specs.getWhereClauses();
		}
		
		sb.append("FROM "+tableName);
		if (whereClause != null) {
			sb.append(" ");
			sb.append("WHERE ");
			sb.append(joinWhereClauses(whereClause));
			sb.append(";");
		} else {
			sb.append(";");
		}
		
		return sb.toString();
	}
	
	/**
	 * Returns the data1 value of the first group-membership row for the contact, or null when
	 * there is no such row or no cursor; further memberships are ignored.
	 */
	public static String getGroupName(Context context, String contactID) {
		
		String[] projection = { 
			"data1"  
		};
		
		//	mimetype는 data table에서 사용되는 컬럼으로, 'vnd.android.cursor.item/'을 앞에 붙여줍니다.
		String selection = "contact_id=? AND mimetype='vnd.android.cursor.item/group_membership'";
		String[] selectionArgs = { String.valueOf(contactID) };

		String groupIds = null;

		// 이제 퀴리를 호출합니다.
		Cursor c = context.getContentResolver().query(
								ContactsContract.Data.CONTENT_URI,
								projection,
								selection,
								selectionArgs,
								null  );

		if( c != null ) {  
			if(c.moveToFirst())  
				groupIds = c.getString(c.getColumnIndex("data1"));

			c.close();  
		} 

		return groupIds;
	}
	
	/**
	 * Builds one JSON object per postal row of the contact, reading fixed data column names. The
	 * type name prefers the stored custom label and otherwise the platform label for the type
	 * code; null or empty fields are left out. Any exception while reading discards the whole
	 * array and returns null, and a null cursor also returns null.
	 */
	public static JSONArray getPostalAddresses(Context context, String contactID) {
		Cursor c = context.getContentResolver().query(
									ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
									null,
									"contact_id=?",
									new String[] { String.valueOf(contactID) },
									null);
 
		if (c == null)
			return null;
		
		JSONArray addresses_json = new JSONArray();

		try {
			while (c.moveToNext()) {
				int addressType = c.getInt(c.getColumnIndex("data2"));
				String addressTypeNameInput = c.getString(c.getColumnIndex("data3"));
				String addressState = c.getString(c.getColumnIndex("data8"));
				String addressCity = c.getString(c.getColumnIndex("data7"));
				String addressStreet = c.getString(c.getColumnIndex("data4"));
				String addressPoBox = c.getString(c.getColumnIndex("data5"));
				String addressHouse = c.getString(c.getColumnIndex("data6"));
				String addressPostalCode = c.getString(c.getColumnIndex("data9"));
				String addressCountry = c.getString(c.getColumnIndex("data10"));
				
				String addressTypeNameLabel = (String) ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(
												context.getResources(), addressType, addressTypeNameInput);

				JSONObject address = new JSONObject();
				address.put("address_type", addressType);
				if (!TextUtils.isEmpty(addressTypeNameInput))
					address.put("address_typeName", addressTypeNameInput);
				else if (!TextUtils.isEmpty(addressTypeNameLabel))
					address.put("address_typeName", addressTypeNameLabel);
				
				if (addressState != null && !TextUtils.isEmpty(addressState))
					address.put("address_state", addressState);
				if (addressCity != null && !TextUtils.isEmpty(addressCity))
					address.put("address_city", addressCity);
				if (addressStreet != null && !TextUtils.isEmpty(addressStreet))
					address.put("address_street", addressStreet);
				if (addressPoBox != null && !TextUtils.isEmpty(addressPoBox))
					address.put("address_poBox", addressPoBox);
				if (addressHouse != null && !TextUtils.isEmpty(addressHouse))
					address.put("address_house", addressHouse);
				if (addressPostalCode != null && !TextUtils.isEmpty(addressPostalCode))
					address.put("address_postalCode", addressPostalCode);
				if (addressCountry != null && !TextUtils.isEmpty(addressCountry))
					address.put("address_country", addressCountry);
				
				addresses_json.put(address);
			}
		} catch (JSONException je) {
			je.printStackTrace();
			addresses_json = null;
		} catch(Exception e) {
			e.printStackTrace();
			addresses_json = null;
		}

		c.close();
		return addresses_json;
	}
	
    /**
     * Reads the contact's phone rows into objects with type, typeName and number keys, the keys
     * writePhoneList reads. The type name prefers the custom label, else the platform label. An
     * exception returns null rather than a partial array; the cursor is closed either way.
     */
    public static JSONArray getPhoneNumbers(Context cx, String id) {

	//	전화번호에 대해서만 조건을 줍니다.
	String where = "contact_id = ? AND " +
				   "mimetype = ?";
	
		String[] whereValues = {
			id,
			"vnd.android.cursor.item/phone_v2"
		};

		String[] projection = null;

		Cursor c = cx.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				projection, where, whereValues, null);
	
		if (c == null)
			  return null;
		
		JSONArray phonenumbers_json = null;
		
		try {
			phonenumbers_json = new JSONArray();
			while (c.moveToNext()) {
				int type = c.getInt(c.getColumnIndex("data2"));
				String typeNameInput = c.getString(c.getColumnIndex("data3"));
				String number = c.getString(c.getColumnIndex("data1"));
				String typeNameLabel = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(
												cx.getResources(), type, typeNameInput);
				JSONObject phonenumber = new JSONObject();
				phonenumber.put("type", type);
				if (!TextUtils.isEmpty(typeNameInput))
					phonenumber.put("typeName", typeNameInput);
				else if (!TextUtils.isEmpty(typeNameLabel))
					phonenumber.put("typeName", typeNameLabel);
				
				if (!TextUtils.isEmpty(number))
					phonenumber.put("number", number);
				
				phonenumbers_json.put(phonenumber);
			}
		} catch (JSONException je) {
			je.printStackTrace();
			phonenumbers_json = null;
		} catch (Exception e) {
			e.printStackTrace();
			phonenumbers_json = null;
		}

		c.close();
		return phonenumbers_json;
	}
    
    /**
     * Adds one object per website row even when the URL is empty, so the array length equals the
     * row count and writeWebsiteList emits an item for each.
     */
    public static JSONArray getWebsites(Context cx, String id) {
		
		String[] projection = { 
		    "data1"
		};

		//	mimetype는 data table에서 사용되는 컬럼으로, 'vnd.android.cursor.item/'을 앞에 붙여줍니다.
		String selection = "contact_id=? AND mimetype='vnd.android.cursor.item/website'";
		String[] selectionArgs = { String.valueOf(id) };

		//	이제 퀴리를 호출합니다.
		Cursor c = cx.getContentResolver().query(
		  ContactsContract.Data.CONTENT_URI, 
		  projection,
		  selection,
		  selectionArgs,
		  null
		);

		if(c == null)
			return null;
		
		JSONArray websites_json = null;
		
		try {
			websites_json = new JSONArray();
			while (c.moveToNext()) {
				String webSite = c.getString(c.getColumnIndex("data1"));
				
				JSONObject website = new JSONObject();
				if (!TextUtils.isEmpty(webSite))
					website.put("webSite", webSite);

				websites_json.put(website);
			}
		} catch (JSONException je) {
			je.printStackTrace();
			websites_json = null;
		} catch (Exception e) {
			e.printStackTrace();
			websites_json = null;
		}

		c.close();
		return websites_json;
	}
    
    /**
     * Returns data1 of the first note row, or null when there is no row or no cursor.
     */
    public static String getNote(Context cx, String id) {

		//	mimetype는 data table에서 사용되는 컬럼으로, 'vnd.android.cursor.item/'을 앞에 붙여줍니다.
    	String[] projection = { 
		    "data1"
    	};
		String selection = "contact_id=? AND mimetype='vnd.android.cursor.item/note'";
		String[] selectionArgs = { String.valueOf(id) };

		//	이제 퀴리를 호출합니다.
		Cursor c = cx.getContentResolver().query(
		  ContactsContract.Data.CONTENT_URI, 
		  projection,
		  selection,
		  selectionArgs,
		  null
		);
	
		if(c == null)
			return null;
		
		String photo = null;
		
		if (c.moveToFirst()) {
			photo = c.getString(c.getColumnIndex("data1"));
		}
		c.close();
		
		return photo;
	}
    
    /**
     * Same as getNote, for nickname rows.
     */
    public static String getNickname(Context cx, String id) {

		//	mimetype는 data table에서 사용되는 컬럼으로, 'vnd.android.cursor.item/'을 앞에 붙여줍니다.
	    String[] projection = { 
		    "data1"
	    };
		String selection = "contact_id=? AND mimetype='vnd.android.cursor.item/nickname'";
		String[] selectionArgs = { String.valueOf(id) };

		//	이제 퀴리를 호출합니다.
		Cursor c = cx.getContentResolver().query(
		  ContactsContract.Data.CONTENT_URI, 
		  projection,
		  selection,
		  selectionArgs,
		  null
		);
	
		if(c == null)
			return null;
		
		String photo = null;
		
		if (c.moveToFirst()) {
			photo = c.getString(c.getColumnIndex("data1"));
		}
		c.close();
		
		return photo;
	}
    
    /**
     * Returns the first photo row's data15 blob as Base64 text, or an empty string when there is
     * no cursor, no row or no blob. Base64.DEFAULT inserts line breaks into long output, so the
     * text spans several lines. If encoding throws, null is returned.
     */
    public static String getPhotoBase64(Context cx, String id) {

		String data = new String();
	    String[] projection = {
		    "data15" // BLOB column
	    };
		String selection = "contact_id=? AND mimetype='vnd.android.cursor.item/photo'";
		String[] selectionArgs = { String.valueOf(id) };

		Cursor c = cx.getContentResolver().query(
		  ContactsContract.Data.CONTENT_URI, 
		  projection,
		  selection,
		  selectionArgs,
		  null
		);
	
		if(c == null)
			return "";
		
		if (c.moveToFirst()) {
			byte[] photoBytes = c.getBlob(c.getColumnIndex("data15"));
			
			if (photoBytes != null) {
				try {
					data = Base64.encodeToString(photoBytes, Base64.DEFAULT);
				} catch (Exception e) {
					data = null;
				}
				c.close();
				return data;
			}
		}
		c.close();
		
		return data;
	}
    
    /**
     * The email table URI already limits rows to email entries, so only contact_id is filtered.
     * Produces email_type, email_typeName and email_address keys for writeEmailList, and prints
     * each row to standard output. Exceptions return null.
     */
    public static JSONArray getEmails(Context cx, String id) {
		
		String[] projection = null;

		String selection = ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?";
		String[] selectionArgs = { String.valueOf(id) };

		//	이제 퀴리를 호출합니다.
		Cursor c = cx.getContentResolver().query(
		  ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
		  projection,
		  selection,
		  selectionArgs,
		  null
		);

		if(c == null)
			return null;

		JSONArray emails_json = null;
		
		try {
			emails_json = new JSONArray();
			while (c.moveToNext()) {
				int type = c.getInt(c.getColumnIndex("data2"));
				String typeNameInput = c.getString(c.getColumnIndex("data3"));
				String address = c.getString(c.getColumnIndex("data1"));
				
				System.out.println("1>>>"+type+".."+typeNameInput+","+address);
				String typeNameLabel = (String) ContactsContract.CommonDataKinds.Email.getTypeLabel(
											cx.getResources(), type, typeNameInput);
				System.out.println("2>>>"+typeNameInput+".."+typeNameLabel);
			
				JSONObject email = new JSONObject();
				email.put("email_type", type);
				if (!TextUtils.isEmpty(typeNameInput))
					email.put("email_typeName", typeNameInput);
				else if (!TextUtils.isEmpty(typeNameLabel))
					email.put("email_typeName", typeNameLabel);
				
				if (!TextUtils.isEmpty(address))
					email.put("email_address", address);

				emails_json.put(email);
			}
		} catch (JSONException je) {
			je.printStackTrace();
			emails_json = null;
		} catch (Exception e) {
			e.printStackTrace();
			emails_json = null;
		}

		c.close();
		return emails_json;
	}
    
    /**
     * Only the three projected columns are read. The type name comes only from the custom label,
     * with no platform-label fallback as in the other readers, and schedule_type is always set.
     * Exceptions return null.
     */
    public static JSONArray getScheduleEvents(Context cx, String id)
    {
		String[] projection = { 
			"data2", // event type
			"data3", // event label
		    "data1"  // event date
		};

		String selection = "contact_id=? AND mimetype='vnd.android.cursor.item/contact_event'";
		String[] selectionArgs = { String.valueOf(id) };

		Cursor c = cx.getContentResolver().query(
		  ContactsContract.Data.CONTENT_URI, 
		  projection,
		  selection,
		  selectionArgs,
		  null
		);

		if(c == null)
			return null;

		JSONArray events_json = null;
		
		try {
			events_json = new JSONArray();
			while (c.moveToNext()) {
				int type = c.getInt(c.getColumnIndex("data2"));
				String typeNameInput = c.getString(c.getColumnIndex("data3"));
				String day = c.getString(c.getColumnIndex("data1"));

				JSONObject scheduledbox = new JSONObject();
				scheduledbox.put("schedule_type", type);
				if (!TextUtils.isEmpty(typeNameInput))
					scheduledbox.put("schedule_typeName", typeNameInput);
				if (!TextUtils.isEmpty(day))
					scheduledbox.put("schedule_day", day);

				events_json.put(scheduledbox);
			}
		} catch (JSONException je) {
			je.printStackTrace();
			events_json = null;
		} catch (Exception e) {
			e.printStackTrace();
			events_json = null;
		}

		c.close();
		return events_json;
	}
    
    
	/**
	 * Reads instant-messenger rows into messenger_type, messenger_typeName and messenger_content
	 * keys for writeMessengerList. getColumnIndexOrThrow throws when data1 is missing, which the
	 * catch turns into a null result.
	 */
	public static JSONArray getMessengers(final Context con, final String id) {

		String where = "contact_id = ? AND "
				+ "mimetype = ?";

		String[] whereValues = { id, "vnd.android.cursor.item/im" };

		String[] projection = null;

		Cursor c = con.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection,
				where, whereValues, null);
		if (c == null)
			return null;
		
		JSONArray messengers_json = null;

		try {
			JSONObject item_json;
			messengers_json = new JSONArray();
			while (c.moveToNext()) {
				
				final int indexData1 = c.getColumnIndexOrThrow("data1");
				
			    final int type = c.getInt(c.getColumnIndex("data2"));
			    final String typeNameInput = c.getString(c.getColumnIndex("data3"));
			    final String typeNameLabel = (String) ContactsContract.CommonDataKinds.Im.getTypeLabel(con.getResources(), type, typeNameInput);
			    final String content = c.getString(indexData1);
			    
				item_json = new JSONObject();
				item_json.put("messenger_type", type);
				if (!TextUtils.isEmpty(typeNameInput))
					item_json.put("messenger_typeName", typeNameInput);
				else if (!TextUtils.isEmpty(typeNameLabel))
					item_json.put("messenger_typeName", typeNameLabel);
				
				if (!TextUtils.isEmpty(content))
					item_json.put("messenger_content", content);

				messengers_json.put(item_json);
			}
		} catch (JSONException je) {
			je.printStackTrace();
			messengers_json = null;
		} catch (Exception e) {
			e.printStackTrace();
			messengers_json = null;
		}

		c.close();
		return messengers_json;
	}
	
	/**
	 * Keeps only rows whose type is other, work or custom, writing organization_type,
	 * organization_typeName, organization_company and organization_position; rows of any other
	 * type are skipped without error. A missing column throws from getColumnIndexOrThrow and makes
	 * the result null.
	 */
	public static JSONArray getOrganizations(final Context con, final String id) {

		String where = "contact_id = ? AND "
				+ "mimetype = ?";

		String[] whereValues = { id, "vnd.android.cursor.item/organization" };

		Cursor c = con.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
				where, whereValues, null);

		if (c == null)
			return null;
		
		JSONArray jumpars_json = null;

		try {
			
			JSONObject item_json;
			jumpars_json = new JSONArray();
			while (c.moveToNext()) {
				
				final int indexData2 = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.TYPE);
				final int indexData3 = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.LABEL);
				final int indexData1 = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.COMPANY);
				final int indexData4 = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.TITLE);
				
				final int type = c.getInt(indexData2);
				final String typeNameInput = c.getString(indexData3);
				
				final String company = c.getString(indexData1);
				final String position = c.getString(indexData4);

				switch (type) {
				case ContactsContract.CommonDataKinds.Organization.TYPE_OTHER:
				case ContactsContract.CommonDataKinds.Organization.TYPE_WORK:
				case ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM:
					item_json = new JSONObject();
					item_json.put("organization_type", type);
					if (!TextUtils.isEmpty(typeNameInput))
						item_json.put("organization_typeName", typeNameInput);

					if (!TextUtils.isEmpty(company))
						item_json.put("organization_company", company);
					if (!TextUtils.isEmpty(position))
						item_json.put("organization_position", position);

					jumpars_json.put(item_json);
					break;
				}
			}

		} catch (JSONException je) {
			je.printStackTrace();
			jumpars_json = null;
		} catch (Exception e) {
			e.printStackTrace();
			jumpars_json = null;
		}

		c.close();
		return jumpars_json;
	}
	
	/**
	 * Removes all backslashes from the string.
	 */
	public static String stripBackslashes(String s) {
		// Example: a\b becomes ab. The case-insensitive flag has no effect on a backslash.
		Pattern backslashPattern = Pattern.compile("\\\\", Pattern.CASE_INSENSITIVE);
		Matcher matcher = backslashPattern.matcher(s);
		return matcher.replaceAll("");
	}
	
	/**
	 * Extracts field data from an expression string. A field is a String
	 * with a format of field_name.field_property.
	 */
	public static ArrayList extractBoundFields(String exp) {
		// The operators + - * / % all become '^' and braces are removed before splitting, so a '^'
		// already in the text also splits, and a hyphen inside a name breaks it in two. Only
		// trimmed tokens of non-space characters ending in one of the six edge or size properties
		// are kept. Example: "{btn.width}/2 + lbl.left" yields [btn.width, lbl.left].
		ArrayList result = new ArrayList<String>();
		
		exp = exp.replace("{", "");
		exp = exp.replace("}", "");
		exp = exp.replace("+", "^");
		exp = exp.replace("-", "^");
		exp = exp.replace("*", "^");
		exp = exp.replace("/", "^");
		exp = exp.replace("%", "^");
		
		String[] tokens = exp.split("\\" + "^");
		for (int index = 0;index < tokens.length;index++) {
			String str = tokens[index];
			tokens[index] = str.trim();
		}
		
		for (int index = 0;index < tokens.length;index++) {
			Pattern pattern = Pattern.compile("([^\\s]+(\\.(left|top|width|height|bottom|right))$)");
			Matcher matcher = pattern.matcher(tokens[index]);
			
			if (matcher.matches()) {
				result.add(tokens[index]);
			}
		}
	
		return result;
	}
	
	/**
	 * Values shorter than three characters are returned unchanged; otherwise the last two
	 * characters select a unit, the number is converted to pixels for the given orientation and
	 * divided by the layout scale. Example: "10px" with a scale of 2 gives "5.0". Unknown suffixes
	 * come back unchanged.
	 */
	public static String toRelativeValue(String oldValue, MOMLUIFrameLayout sender, int orientation) {
		if (oldValue.length() < 3)
			return oldValue;

		String posfix = oldValue.substring(oldValue.length() - 2, oldValue.length());
		String value = oldValue.substring(0, oldValue.length() - 2);

		if (posfix.equals("cm")) {
			oldValue = "" + cmToPixels(value, sender.getMomlContext(), orientation)
					/ getLayoutScale(sender, orientation);
		} else if (posfix.equals("mm")) {
			oldValue = "" + mmToPixels(value, sender.getMomlContext(), orientation)
					/ getLayoutScale(sender, orientation);
		} else if (posfix.equals("in")) {
			oldValue = "" + inchToPixels(value, sender.getMomlContext(), orientation)
					/ getLayoutScale(sender, orientation);
		} else if (posfix.equals("px")) {
			oldValue = "" + parseFloatValue(value)
			/ getLayoutScale(sender, orientation);
		} else if (posfix.equals("pt")) {
			oldValue = "" + ptToPixels(value, sender.getMomlContext(), orientation)
					/ getLayoutScale(sender, orientation);
		}

		return oldValue;

	}
	
	/**
	 * With reSize set the scale is 1, so converted values stay in pixels; otherwise even
	 * orientations divide by the parent width ratio and odd ones by the height ratio.
	 */
	private static float getLayoutScale(MOMLUIFrameLayout parent, int orientation) {
		if (parent.reSize == null) {
			if ((orientation % 2) == 0) {
				return parent.getParentWidthRatio();
			} else {
				return parent.getParentHeightRatio();
			}
		} else {
			return 1;
		}
	}
	
	/**
	 * Converts all string values with a "px|cm|mm|in|pt" posfix to a relative
	 * size according to the posfix The new value will not have a posfix
	 */
	public static String convertUnitsInString(String s, MOMLUIFrameLayout sender, int orientation) {
		// Each number directly followed by a unit is replaced with toRelativeValue's result, and
		// the text between matches is kept. Example: "10px+2" with scale 2 becomes "5.0+2". The
		// replacements are float strings with no $ or backslash, so appendReplacement copies them
		// literally.
		String regex = "[0-9]*[.]?[0-9]+cm|[0-9]*[.]?[0-9]+mm|[0-9]*[.]?[0-9]+in|[0-9]*[.]?[0-9]+px|[0-9]*[.]?[0-9]+pt";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(s);

		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String token = matcher.group().trim();
			String retValue = null;
			retValue = toRelativeValue(token, sender, orientation);
			matcher.appendReplacement(sb, retValue);
		}
		matcher.appendTail(sb);

		return sb.toString();

	}
	
	/**
	 * Ignores everything up to and including the first ':' and looks up a shape parameter in the
	 * rest; returns null when the parameter is absent.
	 */
	private static Shape parseShapeParam(String param, int width, int height, float ratio) {
		if (param.indexOf(':') >= 0) {
			param = param.substring(param.indexOf(':') + 1);
		}
		String shape = MOMLMisc.getParamValue(param, "shape", null);
		if (shape == null) return null;
		
		return createShape(shape, width, height, ratio);
	}
	
	/**
	 * oval, circle and square match case-insensitively, and arrow, house and triangle by substring
	 * of the lowercased name; those three helpers then compare the original name exactly and
	 * return null for any other spelling. roundRect( and polygon are case-sensitive prefixes.
	 * Unknown names and null give null, which callers answer with corner radii.
	 */
	private static Shape createShape(String shape, int width, int height, float ratio) {
		Shape s = null;
		if (shape == null) return s;
		
		String lowerShape = shape.toLowerCase();
		if (lowerShape.equals("oval")) {
			s = new OvalShape();
		} else if (lowerShape.equals("circle")) {
			Path path = new Path();
        	// Circle centred in the box with radius half the smaller side; e.g. 100×60 gives
        	// centre (50, 30) and radius 30.
        	int r = Math.min(width, height) / 2;
        	int x = width / 2;
        	int y = height / 2;
        	path.addCircle(x, y, r, Path.Direction.CW);
        	s = new PathShape(path, width, height);
		} else if (lowerShape.equals("square")) {
			Path path = new Path();
        	// Square with side equal to the smaller dimension, centred; e.g. 100×60 gives (20, 0)
        	// to (80, 60).
        	int r = Math.min(width, height);
        	int x1 = (width - r) / 2;
        	int y1 = (height - r) / 2;
        	int x2 = (width + r) / 2;
        	int y2 = (height + r) / 2;
        	path.addRect(x1, y1, x2, y2, Path.Direction.CW);
        	s = new PathShape(path, width, height);
		} else if (lowerShape.contains("arrow")) {
			s = createArrowShape(shape, width, height);
		} else if (lowerShape.contains("house")) {
			s = createHouseShape(shape, width, height);
		} else if (lowerShape.contains("triangle")) {
			s = createTriangleShape(shape, width, height);
		} else if (shape.startsWith("roundRect(")) {
			int startBracket = 10; 
			int endBracket = shape.indexOf(')');
			if (endBracket > 0) {
				s = createRoundRect(shape.substring(startBracket, endBracket), ratio);
			}
		} else if (shape.startsWith("polygon")) {
			int startBracket = shape.indexOf('(');
        	int endBracket = shape.indexOf(')');
        	if (startBracket > 0 && endBracket > 0 && startBracket < endBracket) {
	            // Points are percentages of width and height; at least two points (four numbers)
	            // and an even count are needed, otherwise no shape. Example:
	            // polygon(0,0,100,0,50,100) in 200×80 gives (0,0), (200,0), (100,80), and the path
	            // is closed by a final line back to the first point.
	            String strData = shape.substring(startBracket + 1, endBracket);
	            String[] strArr = strData.split(",");
	            int count = strArr.length;
	            
	            if (count >= 4 && (count % 2) == 0) {
	        		Path path = new Path();
	        		for (int i = 0;i < count / 2;i++) {
	        			float x = MOMLMisc.toFloat(strArr[i * 2]);
	        			float y = MOMLMisc.toFloat(strArr[(i * 2) + 1]);
	        			x = 0 + ((width * x) / 100);
	        			y = 0 + ((height * y) / 100);
	        			if (i == 0) {
	        				path.moveTo(x, y);
	        			} else {
	        				path.lineTo(x, y);
	        			}
	        		}
	        		
	        		float x = MOMLMisc.toFloat(strArr[0]);
	        		float y = MOMLMisc.toFloat(strArr[1]);
	        		x = 0 + ((width * x) / 100);
	        		y = 0 + ((height * y) / 100);
	        		path.lineTo(x, y);
	        		s = new PathShape(path, width, height);
	            }
        	}
		}
		
		return s;
	}
	
	/**
	 * Returns null when the radius count is not 1, 2, 4 or 8; the shape has no inner cut-out.
	 */
	private static Shape createRoundRect(String corners, float ratio) {
		RoundRectShape roundRect = null;
		float[] array = parseCornerRadii(corners, ratio);
		if (array != null) {
			roundRect = new RoundRectShape(array, null, null);
		}
		return roundRect;
	}

	/**
	 * Pentagon outlines in the given box, named by where the point goes; any other name returns
	 * null. PathShape scales the path from width×height to the drawable's bounds. Divisions such
	 * as width / 4 are integer divisions.
	 */
	private static Shape createHouseShape(String shape, int width, int height) {
		Path path = new Path();
		if (shape.equals("leftHouse")) {
			path.moveTo(width / 4, 0);
			path.lineTo(0, height / 2);
			path.lineTo(width / 4, height);
			path.lineTo(width, height);
			path.lineTo(width, 0);
			return new PathShape(path, width, height);
		} else if (shape.equals("rightHouse")) {
			// No moveTo precedes this line, so the outline starts at the path's default origin (0,
			// 0); downHouse relies on the same.
			path.lineTo(width * 0.75f, 0);
			path.lineTo(width, height / 2);
			path.lineTo(width * 0.75f, height);
			path.lineTo(0, height);
			path.lineTo(0, 0);
	    	return new PathShape(path, width, height);
		} else if (shape.equals("upHouse") || shape.equals("house")) {
			path.moveTo(width / 2, 0);
			path.lineTo(width, height / 4);
			path.lineTo(width, height);
			path.lineTo(0, height);
			path.lineTo(0, height / 4);
			path.lineTo(width / 2, 0);
			return new PathShape(path, width, height);
		} else if (shape.equals("downHouse")) {
			path.lineTo(width, 0);
			path.lineTo(width, height * 0.75f);
			path.lineTo(width / 2, height);
			path.lineTo(0, height * 0.75f);
			path.lineTo(0, 0);
			return new PathShape(path, width, height);
		}
		return null;
	}

	/**
	 * Triangle outlines in the given box; any other name returns null.
	 */
	private static Shape createTriangleShape(String shape, int width, int height) {
		Path path = new Path();
    	if (shape.equals("leftTriangle")) {
    		path.moveTo(width, 0);
    	 	path.lineTo(0, height / 2);
    	 	path.lineTo(width, height);
    	 	path.lineTo(width, 0);
	    	return new PathShape(path, width, height);
		} else if (shape.equals("rightTriangle")) {
    	 	// Starts from the default origin (0, 0) with no moveTo, as downTriangle does.
    	 	path.lineTo(width, height / 2);
    	 	path.lineTo(0, height);
    	 	path.lineTo(0, 0);
	    	return new PathShape(path, width, height);
		} else if (shape.equals("upTriangle") || shape.equals("triangle")) {
			path.moveTo(width / 2, 0);
	    	path.lineTo(width, height);
	    	path.lineTo(0, height);
	    	path.lineTo(width / 2, 0);
	    	return new PathShape(path, width, height);
		} else if (shape.equals("downTriangle")) {
    		path.lineTo(width, 0);
    		path.lineTo(width / 2, height);
    		path.lineTo(0, 0);
	    	return new PathShape(path, width, height);
		}
		return null;
	}

	// w is the arrow head length, h the inset of the shaft from the edges
	private static Shape createArrowShape(String shape, int width, int height) {
		// Example: rightArrow in 200×100 gives head length min(50, 100) = 50 and inset 20, so the
		// tip is at (200, 50), the head base at x 150 and the shaft between y 20 and 80. Up and
		// down arrows take the inset from the width instead. Other names return null.
		Path path = new Path();
    	if (shape.equals("leftArrow")) {
    		float w = Math.min(height / 2, width / 2);
    		float h = height * 0.2f;
    		path.moveTo(0, height / 2);
        	path.lineTo(w, height);
    	 	path.lineTo(w, height - h);
    	 	path.lineTo(width, height - h);
    	 	path.lineTo(width, h);
    	 	path.lineTo(w, h);
    	 	path.lineTo(w, 0);
    	 	path.lineTo(0, height / 2);
	    	return new PathShape(path, width, height);
		} else if (shape.equals("rightArrow") || shape.equals("arrow")) {
    		float w = Math.min(height / 2, width / 2);
    		float h = height * 0.2f;
    		path.moveTo(width, height / 2);
    		path.lineTo(width - w, height);
    		path.lineTo(width - w, height - h);
    		path.lineTo(0, height - h);
    		path.lineTo(0, h);
    		path.lineTo(width - w, h);
    		path.lineTo(width - w, 0);
    		path.lineTo(width, height / 2);
	    	return new PathShape(path, width, height);
		} else if (shape.equals("upArrow")) {
    		float w = Math.min(height / 2, width / 2);
    		float h = width * 0.2f;
    		path.moveTo(width / 2, 0);
        	path.lineTo(width, w);
    	 	path.lineTo(width - h, w);
    	 	path.lineTo(width - h, height);
    	 	path.lineTo(h, height);
    	 	path.lineTo(h, w);
    	 	path.lineTo(0, w);
    	 	path.lineTo(width / 2, 0);
	    	return new PathShape(path, width, height);
		} else if (shape.equals("downArrow")) {
    		float w = Math.min(height / 2, width / 2);
    		float h = width * 0.2f;
    		path.moveTo(width / 2, height);
        	path.lineTo(width, height - w);
    	 	path.lineTo(width - h, height - w);
    	 	path.lineTo(width - h, 0);
    	 	path.lineTo(h, 0);
    	 	path.lineTo(h, height - w);
    	 	path.lineTo(0, height - w);
    	 	path.lineTo(width / 2, height);
	    	return new PathShape(path, width, height);
		}
		return null;
	}
	
	/**
	 * Throws NumberFormatException for text that is not a number.
	 */
	private static float parseFloatValue(String value) {
		return Float.parseFloat(value);
	}
	
	/**
	 * 72 points per inch; e.g. 36 pt is 0.5 in.
	 */
	private static float ptToInches(float pt) {
		return pt / 72.0f;
	}

	/**
	 * Example: 12 pt at 320 dpi gives 320 × 12 / 72 ≈ 53.33 px.
	 */
	private static float ptToPixels(String pt, MOMLContext ctx, int orientation) {
		return getDpi(ctx, orientation) * ptToInches(Float.parseFloat(pt));
	}

	/**
	 * Inches times dpi; e.g. 0.5 in at 320 dpi gives 160 px.
	 */
	private static float inchToPixels(String inch, MOMLContext ctx, int orientation) {
		return getDpi(ctx, orientation) * Float.parseFloat(inch);
	}

	private static float cmToInch(float cm) {
		return cm / 2.54f;
	}

	/**
	 * Example: 2 cm at 160 dpi gives 160 × 2 / 2.54 ≈ 125.98 px.
	 */
	private static float cmToPixels(String cm, MOMLContext ctx, int orientation) {
		return getDpi(ctx, orientation) * cmToInch(Float.parseFloat(cm));
	}

	private static float mmToInches(float mm) {
		return mm / 25.4f;
	}

	/**
	 * Example: 10 mm at 254 dpi gives 254 × 10 / 25.4 = 100 px.
	 */
	private static float mmToPixels(String mm, MOMLContext ctx, int orientation) {
		return getDpi(ctx, orientation) * mmToInches(Float.parseFloat(mm));
	}
	
}
