/*
 * Label drawn over a rounded shape background built from defaultImg. updateImage runs between the
 * base pre and post update hooks and handles three cases. A '#' value becomes a gradient bitmap at
 * the MOML width and height, rounded with no filter. Any other value filters the loaded defaultDw
 * with filterType once that drawable exists. With no value, defaultDw is set unchanged. The
 * rounding settings are locals, reset to "0" and four "true" flags on each call, so nothing
 * carries over between calls.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.FilterRenderer;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class MOMLUIShapeLabel extends MOMLUILabel {
	private FilterRenderer drawableFactory = null;
    private MOMLContext momlContext = null;
    private Bitmap defaultBitmap = null;
    private Bitmap roundedBitmap = null;
    
    public MOMLUIShapeLabel(MOMLContext momlContext, MOMLUIFrameLayout superView, ElementBuildInfo element) {
        super(momlContext, superView, element);
        
        // A defaultImg clears the control view's own color so that only the shape background
        // shows.
        String defaultImg = element.getAttrValue("defaultImg");
		if ( defaultImg != null ) {
			getCtrlView().setBackgroundColor(Color.TRANSPARENT);		
		}
        this.drawableFactory = new FilterRenderer(getWindowContext());
        this.momlContext = momlContext;
    }
    
    private static String[] splitValues(String s, String delimiter) {
   		return s.split(delimiter);
   	}
  
    
    @Override
	public void updateImage(String filterName, Drawable image, String loadType) {

		super.preUpdateImage(filterName, image);
		
		String defaultFilter = getAttrValue("filterType");
		
		String roundValue = "0";
		
		if (getAttrValue("roundValue") != null && !getAttrValue("roundValue").isEmpty()) {
			roundValue = getAttrValue("roundValue");
		}
		
		String roundRect[] = {"true", "true", "true", "true"};

		if (getAttrValue("roundRect") != null) {
			// The value is split on commas without trimming: "true,false,true,true" gives four
			// flags, and fewer entries give a shorter array.
			roundRect = splitValues(getAttrValue("roundRect"), ",");
		}
		
		String defaultImgAttr = getAttrValue("defaultImg");
		String gradientValue = getAttrValue("gradient");
	
        GradientDrawable gradientBg = null;
        
        CallContext calleeContext = new CallContext(this);

        // charAt(0) requires a non-empty value, so an empty string throws here.
        if(defaultImgAttr != null && defaultImgAttr.charAt(0) == '#'){
        	gradientBg = drawableFactory.createGradientDrawable(defaultImgAttr, gradientValue);
        	defaultBitmap = drawableFactory.drawableToBitmap(gradientBg, (int)getMOMLWidth(calleeContext), (int)getMOMLHeight(calleeContext));
        	roundedBitmap = drawableFactory.applyEffectToBitmap(defaultBitmap, roundValue, roundRect, null);
        	BitmapDrawable drawable = new BitmapDrawable(getResources(), roundedBitmap);
        	getImgView().setBackgroundDrawable(drawable);
		}  else if(defaultImgAttr != null && defaultImgAttr.charAt(0) != '#'){
			if (defaultDw != null) {
				Drawable imageFilterDrawable = drawableFactory.applyEffectToDrawable(defaultDw, roundValue, roundRect, defaultFilter);
				getImgView().setBackgroundDrawable(imageFilterDrawable);
			}
		} else {
			Drawable imageFilterDrawable = defaultDw;
			getImgView().setBackgroundDrawable(imageFilterDrawable);
		}
		
		super.postUpdateImage(filterName, loadType);
	}  
}
