/*
 * Button whose default and pressed looks are drawn as rounded bitmaps and combined into one
 * pressed-state background. updateImage runs between the base preUpdateImage and postUpdateImage.
 * It may make a darker pressed image, then reads the rounding, filter and gradient attributes.
 * Once both defaultDw and pressedDw exist, it draws each state at the MOML width and height. A
 * value starting with '#' is drawn as a gradient, and any other value uses the loaded drawable
 * with its filter type. roundValue and roundRect are fields, so an earlier call's values remain
 * when the attribute is later missing.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import org.fenmevex.moml.core.framework.DrawableWrapper;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.FilterRenderer;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIShapeButton extends MOMLUIButton {
    private FilterRenderer drawableFactory = null;
    private MOMLContext momlContext = null;
    private String roundValue = "0";
    /**
     * Four flags passed to the rounding effect. They are replaced by the comma-split roundRect
     * attribute, and spaces are not trimmed.
     */
    private String roundRect[] = {"true", "true", "true", "true"};
    private Bitmap defaultBitmap = null;
    private Bitmap defaultRoundedBitmap = null;
    private Bitmap pressedBitmap = null;
    private Bitmap pressedRoundedBitmap = null;
    
    public MOMLUIShapeButton(MOMLContext momlContext, MOMLUIFrameLayout superView, ElementBuildInfo element) {
        super(momlContext, superView, element);

        // When defaultImg is set, the control view's own color is cleared so that only the
        // background drawn in updateImage shows.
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
    protected final void onInitialUpdate() {
    	super.onInitialUpdate();
    }

    @Override
	public void setOnClickListener(View.OnClickListener l) {
		// Listeners are attached to the inner control view rather than to this frame.
		getCtrlView().setOnClickListener(l);
	}

    
    @Override
	public void updateImage(String filterName, Drawable image, String loadType) {
        super.preUpdateImage(filterName, image);
        
        // With no pressedImg, a bitmap default gets a pressed copy through LightingColorFilter.
        // This multiplies each channel by 0xCC/0xFF and adds 1 to blue, so a channel of 255
        // becomes 204 and the copy is about 80% as bright.
        if ( filterName.equals("defaultImg") && !MOMLMisc.isNotEmpty(getAttrValue("pressedImg")) && image instanceof BitmapDrawable) {
        	BitmapDrawable drawable = (BitmapDrawable)image;
        	BitmapDrawable pressed = new BitmapDrawable(getResources(), drawable.getBitmap()); 
        	ColorFilter mask = new LightingColorFilter(0xFFCCCCCC, 0x00000001);
			pressed.setColorFilter(mask);
			pressedDw = new DrawableWrapper(pressed);
        }

        if (getAttrValue("roundValue") != null && !getAttrValue("roundValue").isEmpty()) {
        	roundValue = getAttrValue("roundValue");
        }
        
        String defaultFilter = getAttrValue("defaultFilterType");
        String pressedFilter = getAttrValue("pressedFilterType");
        String gradientValue = getAttrValue("gradient");
        
        if (getAttrValue("roundRect") != null) {
        	roundRect = splitValues(getAttrValue("roundRect"), ",");
		}
        
        String defaultBgColor = getAttrValue("defaultImg");
        String pressedBgColor = getAttrValue("pressedImg");
        
        GradientDrawable gradientBg = null;
        
        CallContext calleeContext = new CallContext(this);
        
        StateListDrawable stateDrawable = null;
        
        //default와 pressed 둘 다 있는 경우
        if (defaultDw != null && pressedDw != null) {
			// A '#' default is drawn as a gradient with no filter. An empty pressed value falls
			// back to the default color, so "#FF0000" with no pressedImg gives both states the
			// same red.
			if ( defaultBgColor != null && defaultBgColor.charAt(0) == '#') {
        		if ( pressedBgColor == null || pressedBgColor.isEmpty()) {
        			pressedBgColor = defaultBgColor;
        		}
				gradientBg = drawableFactory.createGradientDrawable(defaultBgColor, gradientValue);
				defaultBitmap = drawableFactory.drawableToBitmap(gradientBg, (int)getMOMLWidth(calleeContext), (int)getMOMLHeight(calleeContext));
				defaultRoundedBitmap = drawableFactory.applyEffectToBitmap(defaultBitmap, roundValue, roundRect, null);
				
				// A pressed value that is not a color uses the loaded pressed drawable together
				// with pressedFilterType.
				if ( pressedBgColor.charAt(0) == '#' ) {
					gradientBg = drawableFactory.createGradientDrawable(pressedBgColor, gradientValue);
	        		pressedBitmap = drawableFactory.drawableToBitmap(gradientBg, (int)getMOMLWidth(calleeContext), (int)getMOMLHeight(calleeContext));
					pressedRoundedBitmap = drawableFactory.applyEffectToBitmap(pressedBitmap, roundValue, roundRect, null);
				} else {
					pressedBitmap = drawableFactory.drawableToBitmap(pressedDw, (int)getMOMLWidth(calleeContext), (int)getMOMLHeight(calleeContext));
					pressedRoundedBitmap = drawableFactory.applyEffectToBitmap(pressedBitmap, roundValue, roundRect, pressedFilter);
				}

				stateDrawable = drawableFactory.createPressedStateDrawable(defaultRoundedBitmap, pressedRoundedBitmap);
				
        	} else {		
        		// The default is an image here, so the loaded drawable is drawn at the control
        		// size and filtered with defaultFilterType.
        		defaultBitmap = drawableFactory.drawableToBitmap(defaultDw, (int)getMOMLWidth(calleeContext), (int)getMOMLHeight(calleeContext));
        	    defaultRoundedBitmap = drawableFactory.applyEffectToBitmap(defaultBitmap, roundValue, roundRect, defaultFilter);

        		// The pressed side is a gradient only when its value starts with '#'. Otherwise
        		// pressedDw is used, which may be the darkened copy made above.
        		if ( pressedBgColor != null && !pressedBgColor.isEmpty() && pressedBgColor.charAt(0) == '#' ) {
        			gradientBg = drawableFactory.createGradientDrawable(pressedBgColor, gradientValue);
	        		pressedBitmap = drawableFactory.drawableToBitmap(gradientBg, (int)getMOMLWidth(calleeContext), (int)getMOMLHeight(calleeContext));
					pressedRoundedBitmap = drawableFactory.applyEffectToBitmap(pressedBitmap, roundValue, roundRect, null);
				} else {
					pressedBitmap = drawableFactory.drawableToBitmap(pressedDw, (int)getMOMLWidth(calleeContext), (int)getMOMLHeight(calleeContext));
					pressedRoundedBitmap = drawableFactory.applyEffectToBitmap(pressedBitmap, roundValue, roundRect, pressedFilter);
				}
							
				stateDrawable = drawableFactory.createPressedStateDrawable(defaultRoundedBitmap, pressedRoundedBitmap);
        	}
		} 
      
		// If either drawable is still missing, no state list is built and the current background
		// stays.
		if ( stateDrawable != null ) {
			getImgView().setBackgroundDrawable(stateDrawable);
		}
        
        super.postUpdateImage(filterName, loadType);
    }
   
}
