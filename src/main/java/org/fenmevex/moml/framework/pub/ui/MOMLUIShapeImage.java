/*
 * Image whose defaultImg is drawn as a rounded, optionally filtered shape. updateImage runs
 * between the base pre and post update hooks and takes one of three paths. A value starting with
 * '#' becomes a gradient bitmap, rounded with no filter. Any other value runs the loaded defaultDw
 * through applyEffectToDrawable with filterType. A missing value shows defaultDw unchanged.
 * updateImage also saves defaultImgAttr, roundValue and roundRect, which imageFilter reuses to
 * apply the effect again with another filter type.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.FilterRenderer;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLUIShapeImage extends MOMLUIImage {
	private FilterRenderer drawableFactory = null;
	private MOMLContext momlContext = null;
	private String roundValue = "0";
	private String roundRect[] = {"true", "true", "true", "true"};
	private Bitmap defaultBitmap = null;
	private Bitmap roundedBitmap = null;
	private String defaultImgAttr = null;
	public static ObjectApiInfo objApiInfo = null;


    public MOMLUIShapeImage(MOMLContext momlContext, MOMLUIFrameLayout superView, ElementBuildInfo element) {
        super(momlContext, superView, element);
        this.drawableFactory = new FilterRenderer(getWindowContext());
        this.momlContext = momlContext;
    }
    
    private static String[] splitValues(String s, String delimiter) {
		return s.split(delimiter);
	}
    
    /**
     * Built once into the static field. It registers "SHAPEIMAGE" with MOMLUIImage as the parent
     * class and exposes imageFilter with one argument.
     */
    public static ObjectApiInfo getObjectApiInfo() {
		if(objApiInfo == null) {
	        objApiInfo = ObjectApiInfo.createObjectApiInfo(
	        		"SHAPEIMAGE",
	                "1.1.2",
	                "1.1.2",
	                "",
	                MOMLUIShapeImage.class.getSuperclass());
	        
	        objApiInfo.registerMethod(
	        		"imageFilter",
	                null,
	                1,
	                "1.1.2",
	                "1.1.2",
	                "");
		}
		return objApiInfo;
	}
    
    /**
     * The pressed entry is added first because a state list uses the first entry whose states
     * match. The second entry matches only when the view is not pressed.
     */
    public StateListDrawable bitmapImageChange(Bitmap defaultImg, Bitmap PressedImage)
    {
    	BitmapDrawable defaultDw = new BitmapDrawable(defaultImg);  
    	BitmapDrawable pressedDw = new BitmapDrawable(PressedImage); 
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, pressedDw);
        states.addState(new int[] {-android.R.attr.state_pressed}, defaultDw);
        
        return states;
    }

    @Override
	public void imageFilter(String filterType) {
        // Does nothing before updateImage has stored defaultImgAttr, or when that stored value is
        // a color.
        if(defaultImgAttr != null && defaultImgAttr.charAt(0) != '#'){
        	Drawable imageFilterDw = drawableFactory.applyEffectToDrawable(defaultDw, roundValue, roundRect, filterType);
			getImgView().setBackgroundDrawable(imageFilterDw);
		} 
	}
    
    @Override
	public void updateImage(String filterName, Drawable image, String loadType) {

		super.preUpdateImage(filterName, image);
		
		// roundValue keeps its last value when the attribute is absent or empty, while roundRect
		// is replaced whenever the attribute is present.
		if (getAttrValue("roundValue") != null && !getAttrValue("roundValue").isEmpty()) {
			roundValue = getAttrValue("roundValue");
		}
        
        String shapeImageFilter = getAttrValue("filterType");
        if (getAttrValue("roundRect") != null) {
        	roundRect = splitValues(getAttrValue("roundRect"), ",");
		}
        
        defaultImgAttr = getAttrValue("defaultImg");
        String gradientValue = getAttrValue("gradient");
	
        GradientDrawable gradientBg = null;
        
        CallContext calleeContext = new CallContext(this);
        
        // The same split as imageFilter: '#' means a color drawn at the MOML width and height, and
        // an image value renders only once defaultDw has loaded.
        if(defaultImgAttr != null && defaultImgAttr.charAt(0) == '#'){
        	gradientBg = drawableFactory.createGradientDrawable(defaultImgAttr, gradientValue);
        	defaultBitmap = drawableFactory.drawableToBitmap(gradientBg, (int)getMOMLWidth(calleeContext), (int)getMOMLHeight(calleeContext));
        	roundedBitmap = drawableFactory.applyEffectToBitmap(defaultBitmap, roundValue, roundRect, null);
        	BitmapDrawable drawable = new BitmapDrawable(getResources(), roundedBitmap);
        	getImgView().setBackgroundDrawable(drawable);
		}  else if(defaultImgAttr != null && defaultImgAttr.charAt(0) != '#'){
			if (defaultDw != null) {
				Drawable imageFilterDw = drawableFactory.applyEffectToDrawable(defaultDw, roundValue, roundRect, shapeImageFilter);
				getImgView().setBackgroundDrawable(imageFilterDw);
			}
		} else {
			// With no defaultImg, the loaded drawable is set as it is, even if it is null.
			getImgView().setBackgroundDrawable(defaultDw);
		}
	
		initAutoWidthHeight(getImgView());
		
		super.postUpdateImage(filterName, loadType);
	}
}
