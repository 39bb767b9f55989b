/*
 * Draws a button whose background a StateDrawableBuilder composes from overlays, overlay insets,
 * shape, border style, gloss and corner rounding. The setters only hand values to the builder, and
 * a named style first fills several of them with presets. Nothing is drawn until onLayout sees the
 * bounds change and asks the builder for a drawable sized to them. The builder also receives the
 * default and pressed images each time updateImage runs, and the constructor requests a software
 * layer for the control's view through reflection.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.StateDrawableBuilder;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLUIEffectButton extends MOMLUIButton {
	private StateDrawableBuilder effects;
	private String style;
	public static ObjectApiInfo objApiInfo;

	public MOMLUIEffectButton(MOMLContext mContext, MOMLUIFrameLayout parent, ElementBuildInfo buildInfo) 
	{
		super(mContext, parent, buildInfo);
		enableHardwareLayer(getCtrlView());
		// Every effect setter, onLayout and updateImage go through this builder.
		effects = new StateDrawableBuilder(this);
	}
	
	/**
	 * Requests View.LAYER_TYPE_SOFTWARE with a null Paint. Every failure, a missing method
	 * included, is printed and swallowed, so construction continues.
	 */
	@SuppressWarnings("unchecked")
	private static void enableHardwareLayer(View view)
	{
		// setLayerType is looked up by reflection so older platforms without it are tolerated
		Class viewClass = view.getClass();
		try 
		{
			Method setLayerTypeMethod = viewClass.getMethod("setLayerType", new Class[] {int.class, Paint.class});
			setLayerTypeMethod.invoke(view, new Object[] {View.LAYER_TYPE_SOFTWARE, null});
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}		
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if(objApiInfo == null)
		{
			String momlVer112 = "1.1.2";
			String momlVer114 = "1.1.4";
			String rtLocation = "";
			String funcName = "STYLEBUTTON";

			// Uses MOMLUIButton as the parent type, and gloss maps to the name glossEffect.
			objApiInfo = ObjectApiInfo.createObjectApiInfo(funcName, momlVer112, momlVer112, rtLocation, MOMLUIButton.class);
			
			objApiInfo.registerProperty("borderStyle", null, momlVer114, momlVer114, null);
			objApiInfo.registerProperty("gloss", "glossEffect", momlVer114, momlVer114, null);
			objApiInfo.registerProperty("overlay1", null, momlVer112, momlVer112, null);
			objApiInfo.registerProperty("overlay2", null, momlVer112, momlVer112, null);
			objApiInfo.registerProperty("overlay3", null, momlVer112, momlVer112, null);
			objApiInfo.registerProperty("overlay4", null, momlVer112, momlVer112, null);
			objApiInfo.registerProperty("overlay5", null, momlVer112, momlVer112, null);
			objApiInfo.registerProperty("padding1", null, momlVer112, momlVer112, null);
			objApiInfo.registerProperty("padding2", null, momlVer112, momlVer112, null);
			objApiInfo.registerProperty("padding3", null, momlVer112, momlVer112, null);
			objApiInfo.registerProperty("padding4", null, momlVer112, momlVer112, null);
			objApiInfo.registerProperty("padding5", null, momlVer112, momlVer112, null);
			objApiInfo.registerProperty("shape", null, momlVer114, momlVer114, null);
			objApiInfo.registerProperty("style", null, momlVer114, momlVer114, null);		
		}
		
		return objApiInfo;
	}

	public void getBorderStyle() {
		effects.getBorderStyle();
	}
	
	/**
	 * The builder holds gloss as its shadow setting, and rounding as its corner radius.
	 */
	public String getGlossEffect() {
		return effects.getShadowEnabled();
	}
	
	public String getOverlay1() {
		return effects.getOverlay1();
	}
	
	public String getOverlay2() {
		return effects.getOverlay2();
	}
	
	public String getOverlay3() {
		return effects.getOverlay3();
	}
	
	public String getOverlay4() {
		return effects.getOverlay4();
	}
	
	public String getOverlay5() {
		return effects.getOverlay5();
	}
	
	public String getRoundingValue() {
		return effects.getCornerRadius();
	}
	
	public void getShape() {
		effects.getShape();
	}
	
	public String getStyle()
	{
		return style;
	}
	
	/**
	 * Rebuilt only when the bounds change, since the drawable is sized to this control's width and
	 * height. The scale is the smaller parent ratio, so ratios of 1.5 wide and 1.2 high give 1.2,
	 * and the control's current padding is passed along.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(changed)
		{
			float GAP_RATIO = Math.min(getParentWidthRatio(), getParentHeightRatio());
			Rect padding = new Rect(getCtrlView().getPaddingLeft(), getCtrlView().getPaddingTop(), getCtrlView().getPaddingRight(), getCtrlView().getPaddingBottom());
			Drawable dw = effects.createDrawable(right - left , bottom - top , GAP_RATIO, padding);
			getCtrlView().setBackgroundDrawable(dw);
			getCtrlView().invalidate();
		}
	}

	public void setBorderStyle(String borderStyleValue) {
		if(borderStyleValue != null) {
			effects.setBorderStyle(borderStyleValue);
		}
	}

	public void setGlossEffect(String glossValue) {
		if(glossValue != null) {
			effects.setShadowEnabled(glossValue);
		}
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		
		// This local style hides the field of the same name, which only setStyle writes.
		String style;
		String overlay1;
		String overlay2;
		String overlay3;
		String overlay4;
		String overlay5;
		String padding1;
		String padding2;
		String padding3;
		String padding4;
		String padding5;
		String shape;
		String gloss;
		String borderStyle;
		String rounding;

		style=getAttrScriptResult("style");
		overlay1=getAttrScriptResult("overlay1");
		overlay2=getAttrScriptResult("overlay2");
		overlay3=getAttrScriptResult("overlay3");
		overlay4=getAttrScriptResult("overlay4");
		overlay5=getAttrScriptResult("overlay5");
		padding1=getAttrScriptResult("padding1");
		padding2=getAttrScriptResult("padding2");
		padding3=getAttrScriptResult("padding3");
		padding4=getAttrScriptResult("padding4");
		padding5=getAttrScriptResult("padding5");
		borderStyle=getAttrScriptResult("borderStyle");
		// Gloss is read from the glossEffect attribute, not from gloss.
		gloss=getAttrScriptResult("glossEffect");
		rounding=getAttrScriptResult("rounding");
		shape=getAttrScriptResult("shape");
			
		// style goes first and each explicit attribute after it, so an explicit value reaches the
		// builder after the preset. Style "round" passes shape roundRect(10), and a shape
		// attribute is then passed afterwards.
		if(style!=null)
		{
			setStyle(style);
		}	
		if(overlay1 != null)
		{
			setOverlay1(overlay1);
		}
		if(overlay2 != null)
		{
			setOverlay2(overlay2);
		}
		if(overlay3 != null)
		{
			setOverlay3(overlay3);
		}
		if(overlay4 != null)
		{
			setOverlay4(overlay4);
		}
		if(overlay5 != null)
		{
			setOverlay5(overlay5);
		}
		if(padding1 != null)
		{
			setPadding1(padding1);
		}
		if(padding2 != null)
		{
			setPadding2(padding2);
		}
		if(padding3 != null)
		{
			setPadding3(padding3);
		}
		if(padding4 != null)
		{
			setPadding4(padding4);
		}
		if(padding5 != null)
		{
			setPadding5(padding5);
		}
		if(borderStyle != null)
		{
			setBorderStyle(borderStyle);
		}
		if(gloss != null)
		{
			setGlossEffect(gloss);
		}
		if( rounding != null )
		{
			setRounding(rounding);
		}
		if(shape != null)
		{
			setShape(shape);
		}
	}
	public void setOverlay1(String overlay1Value) {
		if(overlay1Value != null) {
			effects.setOverlay1(overlay1Value);
		}
	}

	public void setOverlay2(String overlay2Value) {
		if(overlay2Value != null) {
			effects.setOverlay2(overlay2Value);
		}
	}

	public void setOverlay3(String overlay3Value) {
		if(overlay3Value != null) {
			effects.setOverlay3(overlay3Value);
		}
	}

	public void setOverlay4(String overlay4Value) {
		if(overlay4Value != null) {
			effects.setOverlay4(overlay4Value);
		}
	}

	public void setOverlay5(String overlay5Value) {
		if(overlay5Value != null) {
			effects.setOverlay5(overlay5Value);
		}
	}

	/**
	 * Each paddingN sets the inset of overlayN in the builder.
	 */
	public void setPadding1(String padding1Value) {
		if(padding1Value != null) {
			effects.setOverlay1Inset(padding1Value);
		}
	}

	public void setPadding2(String padding2Value) {
		if(padding2Value != null) {
			effects.setOverlay2Inset(padding2Value);
		}
	}

	public void setPadding3(String padding3Value) {
		if(padding3Value != null) {
			effects.setOverlay3Inset(padding3Value);
		}
	}

	public void setPadding4(String padding4Value) {
		if(padding4Value != null) {
			effects.setOverlay4Inset(padding4Value);
		}
	}

	public void setPadding5(String padding5Value) {
		if(padding5Value != null) {
			effects.setOverlay5Inset(padding5Value);
		}
	}
	
	/**
	 * Apart from setStyle, the only effect setter that also records its attribute value.
	 */
	public void setRounding(String roundValue)
	{
		if(roundValue != null)
		{
			setAttrValue("rounding", roundValue);
			effects.setCornerRadius(roundValue);
		}
	}

	public void setShape(String shapeValue) {
		if(shapeValue != null) {
			effects.setShape(shapeValue);
		}
	}

	/**
	 * Stores the name as given. "glossIcon" and "round" push presets for overlays, shape and
	 * border, and glossIcon also turns gloss on; any other name adds no presets. The presets go
	 * through the public setters, the same path the individual attributes take later.
	 */
	public void setStyle(String value)
	{
		if(value != null)
		{
			//Bind preset value.
			style = value;
			setAttrValue("style", value);
			
			if(value.equals("glossIcon") == true)
			{
				setOverlay4("gradation:bt|#00000000|#50000000|#00000000");
				setOverlay5("image:stripe");
				setGlossEffect("true");
				setShape("roundRect(20)");
				setBorderStyle("emboss");
			}
			else if(value.equals("round") == true)
			{
				setOverlay5("gradation:tb|#a0ffffff|#00000000");
				setShape("roundRect(10)");
				setBorderStyle("emboss");		
			}
		}
	}
	
	/**
	 * The builder reads defaultDw and pressedDw after preUpdateImage and before postUpdateImage,
	 * so it gets the drawables current at that point.
	 */
	@Override
	public void updateImage(String imageProperty, Drawable dw, String rtLoc) 
	{
		super.preUpdateImage(imageProperty, dw);
		effects.setDefaultDrawable(defaultDw);
		effects.setPressedDrawable(pressedDw);
		super.postUpdateImage(imageProperty, rtLoc);
	}
}
