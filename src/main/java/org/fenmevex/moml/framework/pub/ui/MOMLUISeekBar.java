/*
 * Slider control registered for scripts as "SLIDER", with progress and max properties.
 * setMOMLAttribute runs the base setup and then applyStyle, which fixes the style and creates the
 * SeekBarControl. After that it applies max and progress, each defaulting to 100 when absent or
 * empty, and then the progressImg tint. getSeekBarControl creates the control only once, so
 * whatever style is set at that first call stays for the control's whole life.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Color;

import org.fenmevex.moml.core.framework.AttributeType;
import org.fenmevex.moml.core.framework.AttributeValidator;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.SeekBarControl;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLUISeekBar extends ControlView {
	public static ObjectApiInfo objApiInfo = null;
	private SeekBarControl seekBar;
	private String style;
	
	
	public MOMLUISeekBar(MOMLContext momlContext, MOMLUIFrameLayout frame, ElementBuildInfo element) {
		super(momlContext, frame, element);
	}
	
	
	/**
	 * Only an exact "iOS" keeps the iOS style, and anything else becomes android. In android style
	 * a defaultImg value is parsed as a background color, and Color.parseColor throws on text it
	 * cannot read. styleAttr must be non-null.
	 */
	private void applyStyle(String styleAttr) {
		if ( styleAttr.equals("iOS") ) {
			style = "iOS";	
		} else {
			style = "android";
				
			String defaultImg = getAttrValue("defaultImg");
				if ( defaultImg != null ) {
					this.setBackgroundColor(Color.parseColor(defaultImg));				
				}

		}
		
		 // Called for its side effect of building the control, now that the style is known.
		 getSeekBarControl();
	}
	
	public static ObjectApiInfo getObjectApiInfo() {
		if(objApiInfo == null) {
	        objApiInfo = ObjectApiInfo.createObjectApiInfo(
	        		"SLIDER",
	                "1.1.2",
	                "1.0.2",
	                "",
	                MOMLUISeekBar.class.getSuperclass());
	        
	        objApiInfo.registerProperty(
	        		"progress",
                    null,
                    "1.0.2",
                    "1.0.2",
                    "");
	        
	        objApiInfo.registerProperty(
	        		"max",
                    null,
                    "1.1.2",
                    "1.1.2",
                    "");
		}
		return objApiInfo;
	}
	
	/**
	 * Supplies "android" as the default style and passes every other attribute name to the base
	 * class.
	 */
	@Override
	protected final String getDefaultAttrValue(String attrName) {
		if ( attrName.equals("style") ) {
			return "android";
		}		
		return super.getDefaultAttrValue(attrName);
	}
	
	
	public int getProgress() {
		return getSeekBarControl().getProgress();
	}
	
	public SeekBarControl getSeekBarControl() {
		if ( seekBar == null ) {
			seekBar = new SeekBarControl(this, style);			
		}
		
		return seekBar;
	}
	
	@Override
	protected void setMOMLAttribute() {		
		super.setMOMLAttribute();
		
        String style = getAttrValue("style");
        applyStyle(style);
        
        String max = getAttrValue("max");
        String progress = getAttrValue("progress");
       
        // Non-numeric text makes Integer.parseInt throw NumberFormatException, here and for
        // progress below.
        if ( max != null && !max.equals("") ) {
        	 getSeekBarControl().setMax(Integer.parseInt(max));
        } else {
        	getSeekBarControl().setMax(100);
        }
        
        if ( progress != null && !progress.equals("")  ) {
        	getSeekBarControl().setProgress(Integer.parseInt(progress));
        } else {
        	getSeekBarControl().setProgress(100);
        }
        
        String tintImg = parseLayoutAttrScript("progressImg");
		
        this.setProgressImg(tintImg);

       
	}
	
	/**
	 * The attribute is written back only when the control reports success, so a rejected value
	 * leaves the stored attribute as it was.
	 */
	public void setMax(int max) {
		SeekBarControl seekBar = getSeekBarControl();
		if ( seekBar.setMax(max) ) {
			String attrVal =  String.valueOf(max);
			setAttrValue("max", attrVal);
		}
	}
	
	public void setProgress(int progress) {
		SeekBarControl seekBar = getSeekBarControl();
		if ( seekBar.setProgress(progress)) {
			String attrVal =  String.valueOf(progress);
			setAttrValue("progress", attrVal);
		}
	}
	
	
	/**
	 * The attribute is always stored, but the tint is applied only when the text validates as a
	 * color.
	 */
	public void setProgressImg(String color) {
		setAttrValue("progressImg", color);
		
		if (AttributeValidator.validate(AttributeType.COLOR, color)) {
            getSeekBarControl().setColorFilter(Color.parseColor(color));
        }

	}
	
	
}
