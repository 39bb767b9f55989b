/*
 * Shows a radio button whose indicator images, text styling and group membership come from element
 * attributes. setMOMLAttribute applies the attributes in a fixed order. Images arriving later
 * through updateImage, and layout changes through onLayout, rebuild a checked-state drawable from
 * the four stored state images. A hidden TextView copies the button's text and text size so
 * automatic sizing can measure text height without the indicator. Selection is routed through the
 * group listener by group id and index, and the button registers with the context's radio manager
 * when a group id is set.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.fenmevex.moml.core.framework.StateDrawables;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.RadioButtonGroups;
import org.fenmevex.moml.core.framework.ActionHistoryManager;
import org.fenmevex.moml.core.framework.RadioButtonClickListener;
import org.fenmevex.moml.core.framework.TextStyler;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIRadioButton extends ControlView {
	public static ObjectApiInfo objApiInfo;
	private TextStyler textHelper;

	/**
	 * Group listener used by setSelected, together with mIndex, to select this button within its
	 * group.
	 */
	public RadioButtonGroups mRadioEventUIListener;
	public int mIndex = 0;
	private String groupId;
	private String imgSize;
	private OnClickListener clickListener = new RadioButtonClickListener(this);
	/**
	 * Off-screen copy of the text used only for measuring. setText and applyFontSize keep its text
	 * and size equal to the real button's.
	 */
	private TextView measureView = new TextView(getWindowContext());

	public MOMLUIRadioButton(MOMLContext context, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(context, parent, element);
		
		measureView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		measureView.setFocusable(false);
		textHelper = new TextStyler(this);
	}
	
	/**
	 * Renders the drawable into a bitmap of the size from computeImageSize(), so every state image
	 * gets the same size. Null passes through unchanged.
	 */
	private Drawable toSizedDrawable(Drawable drawable) {
		if(drawable != null) {
			int imgSizeInfo[] = computeImageSize();
			Bitmap bitmap = Bitmap.createBitmap(imgSizeInfo[0], imgSizeInfo[1], Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap); 
			drawable.setBounds(0,0,imgSizeInfo[0],imgSizeInfo[1]); 
			drawable.draw(canvas); 
			
			BitmapDrawable result = new BitmapDrawable(bitmap);
			result.setTargetDensity(bitmap.getDensity());
			
			return result;
		} else {
			return drawable;
		}
	}
	
	private void applyAutoImagePadding() {
		// 자동 크기일 때 글자 시작 위치를 이미지 사이즈만큼 밀어넣음.
		
		if(!getLayoutValueStr(2).equals("auto") && !getLayoutValueStr(3).equals("auto")) {
			return;
		}
		if(MOMLMisc.equalsNullSafe(getAttrValue("style"), "button")) {
			return;
		}
		if(!MOMLMisc.isNotEmpty(getAttrValue("defaultImg"))) {
			return;
		}		
		String pad = getAttrValue("padding"); 
		if(!pad.equals("auto")) {
			return;
		}
		
		int[] drawPadding=null;
			
		drawPadding = computeImageSize();

		RadioButton radioBtn = getCtrlView();
		// Example: a 40 px text size gives a margin of 10, so with a 40 px image the text starts
		// 50 px from the left.
		int margin = (int)(0.25* getCtrlView().getTextSize());			
		radioBtn.setPadding(drawPadding[0] + margin, 0, 0, 0);
	}
	
	
	private void applyTextColor(String color) {
		textHelper.setTextColor(color);
	}
	
	private void applyPressedTextColor(String color) {
		textHelper.setPressedTextColor(color);
	}
	
	/**
	 * Resolves imgSize into a width and height pair. "fill" gives a square of the measured text
	 * height when either layout value 2 or 3 is "auto", and otherwise a square of the layout
	 * height. "w,h" scales each number by the parent ratios; for example "12,20" with ratios 1.5
	 * and 2 gives 18 by 40. Anything else, including "auto" or a value without a comma, falls
	 * through to a square of the current text size.
	 */
	private int[] computeImageSize() {
		int[] imgSize = new int[2];
		
		// A null size is stored back as "auto", so later calls take the same path.
		if(this.imgSize == null) {
			this.imgSize = "auto";
		}

		if(!"auto".equals(this.imgSize)) {
			if("fill".equals(this.imgSize)){
				//먼저.. 크기가 아시 안정해져 있으면 .. 
				if(getLayoutValueStr(2).equals("auto") || getLayoutValueStr(3).equals("auto")) {
					measureView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					imgSize[0] = measureView.getMeasuredHeight();
					imgSize[1] = measureView.getMeasuredHeight();
					return imgSize;
				} else {
					ViewGroup.LayoutParams lp = getLayoutParams();	
					imgSize[0] = lp.height; 
					imgSize[1] = lp.height;
					return imgSize;
				}				
				
			} else {
				String[] strXY = this.imgSize.split(",");
				if(strXY.length > 1) {
					imgSize[0] = (int)(Integer.parseInt(strXY[0])*getParentWidthRatio());
					imgSize[1] = (int)(Integer.parseInt(strXY[1])*getParentHeightRatio());
					return imgSize;
				}
			}
		}

		float fontSize = getCtrlView().getTextSize();
		imgSize[0] = (int)fontSize;
		imgSize[1] = (int)fontSize;
		return imgSize;
	}
	
	private void applyFontFace(String fontName) {
		textHelper.setFont(fontName);
	}
	
	/**
	 * Button style draws the states as the background, with a transparent default when no default
	 * image exists. Other styles first redraw each state image to the computed size, then set them
	 * as the indicator, with the platform radio image as the default. The stored drawables are
	 * replaced by their resized bitmaps.
	 */
	private void applyStateImages() {
		StateListDrawable stateListDrawable;
		if(MOMLMisc.equalsNullSafe(getAttrValue("style"), "button")) {
			Drawable emptyDw;
			if(defaultDw != null) {
				emptyDw = defaultDw;
			} else {
				emptyDw = new ColorDrawable(Color.TRANSPARENT);
			}
			stateListDrawable = StateDrawables.createCheckedDrawable(emptyDw, pressedDw, checkedDw, pressedCheckedDw);
			getCtrlView().setBackgroundDrawable(stateListDrawable);
		} else {
			defaultDw = toSizedDrawable(defaultDw);
			pressedDw = toSizedDrawable(pressedDw);
			checkedDw = toSizedDrawable(checkedDw);
			pressedCheckedDw = toSizedDrawable(pressedCheckedDw);
			Drawable emptyDw;
			if(defaultDw != null) {
				emptyDw = defaultDw;
			} else {
				emptyDw = getWindowContext().getResources().getDrawable(android.R.drawable.btn_radio);
			}
			stateListDrawable = StateDrawables.createCheckedDrawable(emptyDw, pressedDw, checkedDw, pressedCheckedDw);			
			getCtrlView().setButtonDrawable(stateListDrawable);
			
		}
	}
	
	private void applyFontSize(String fontSize) {
		if(fontSize!=null) {
			float toFontSize = ActionHistoryManager.getSizeRatio(fontSize, this);
			// A result of -1 leaves both views at their current size.
			if(toFontSize != -1) {
				getCtrlView().setTextSize(TypedValue.COMPLEX_UNIT_PX, toFontSize);
				// The measuring view gets the same size so its measured height matches the visible
				// text.
				measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toFontSize);
			}
		}
	}
	
	public static ObjectApiInfo getObjectApiInfo(){
		if(objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("RADIO", "1.1.4", "1.0.0", "", MOMLUIRadioButton.class.getSuperclass());	
			objApiInfo.registerProperty("fontShadow", "textShadow", "1.1.0", "1.1.0", "1.1.4");
			objApiInfo.registerProperty("textShadow", null, "1.1.4", "1.1.4", "");
			objApiInfo.registerProperty("fontSize", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("fontColor", "textColor", "1.0.0","1.0.0", "");
			objApiInfo.registerProperty("textColor", null, "1.1.4", "1.1.4", "");
			objApiInfo.registerProperty("pressedTextColor", null, "1.1.4", "1.1.4", "");
			objApiInfo.registerProperty("fontFace", null, "1.1.2", "1.1.2", "");
			objApiInfo.registerProperty("textAlign", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("fontStyle", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("selected", null, "1.1.1", "1.0.0", "");
			objApiInfo.registerProperty("groupId", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("imgSize", null, "1.1.2", "1.1.2", "");			
		}
		return objApiInfo;
	}
	
	@Override
	protected final String addTextAlignDefault(String align) {
		if(!MOMLMisc.hasBooleanTrueParam(align, "center")) {
			if(!MOMLMisc.hasBooleanTrueParam(align, "hCenter") && !MOMLMisc.hasBooleanTrueParam(align, "left") && !MOMLMisc.hasBooleanTrueParam(align, "right")) {
				align = align + "|left";
			}
			if(!MOMLMisc.hasBooleanTrueParam(align, "vCenter") && !MOMLMisc.hasBooleanTrueParam(align, "top") && !MOMLMisc.hasBooleanTrueParam(align, "bottom")) {
				align = align + "|vCenter";
			}
		}
		
		return align;
	}
	
	@Override
	public RadioButton getCtrlView() {
		if(ctrlView==null) { 
			ctrlView = new RadioButton(getWindowContext()); 
			ctrlView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			ctrlView.setFocusable(false);
			((RadioButton)ctrlView).setOnClickListener(clickListener);
			RadioButton o = ((RadioButton)ctrlView);
			addView(o);
		}
		return (RadioButton)ctrlView;
	}
	
	@Override
	protected final String getDefaultAttrValue(final String key) {		
		if(key.equals("fontSize")) {
			return "14";
		} else if(key.equals("textColor")) {
			return "#000000";
		} else if(key.equals("pressedTextColor")) {
			return "auto";	
		} else if(key.equals("text")) {
			return "";
		} else if(key.equals("style")) {
			return "default";
		} else if(key.equals("padding")) {
			return "auto";
		} else if(key.equals("imgSize")) {
			return "auto";
		}else if(key.equals("textAlign")) {
			return "left|vCenter";
		} 
		else {
			return super.getDefaultAttrValue(key);	
		}
	}
	
	@Override
	public View getImgView() {
		return getCtrlView();
	}
	
	@Override
	public float getMOMLAutoSize(int LRTDWH) {
		// For index 3, a non-button style with a default image sizes from the measuring view,
		// which holds only the text.
		if(LRTDWH == 3 && !MOMLMisc.equalsNullSafe(getAttrValue("style"), "button") && MOMLMisc.isNotEmpty(getAttrValue("defaultImg"))) {
			return getMOMLAutoSize(measureView, LRTDWH);
		}
		return super.getMOMLAutoSize(LRTDWH);
	}
	
	public String getSelected() {
		RadioButton o = getCtrlView();
		return o.isChecked() ? "true" : "false";
	}	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,  
			int bottom) { 
		super.onLayout(changed, left, top, right, bottom);
		
		// State images are rebuilt only when bounds change, since "fill" sizing reads the layout
		// height or a fresh measurement.
		if(changed) {
			applyStateImages();		
		}
	}
	
	@Override
	public void remove() {
		// Unregisters from the radio manager under the stored group id before the base removal
		// runs.
		getMomlContext().getRadioManager().removeButton(groupId, this);
		super.remove();
	}
	
	public void setChecked(boolean flag) {
		getCtrlView().setChecked(flag);
	}
	
	public void setGroupId(String groupId) {
		// A null group id is ignored; otherwise the button is registered with the radio manager
		// under that id.
		if(groupId!=null) {
			this.groupId = groupId;
			getMomlContext().getRadioManager().addButton(groupId, this);
			setAttrValue("groupId", groupId);
		} 
	}
	
	public void setImgSize(String size) {
		if(size!=null) {
			this.imgSize = size;
			setAttrValue("imgSize", size);
		}		
	}
	
	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		
		copyDeprecatedAttr("fontColor", "textColor");
		
		// imgSize is read first so later sizing uses it; applyAutoImagePadding runs last because it needs the
		// final style, size and text.
		setImgSize(parseLayoutAttrScript("imgSize"));
		setText(parseLayoutAttrScript("text"));
		setStyle(parseLayoutAttrScript("style"));
		setTextAlign(parseLayoutAttrScript("textAlign"));

		applyFontSize(parseLayoutAttrScript("fontSize"));
		applyFontFace(parseLayoutAttrScript("fontFace"));
		
		applyTextColor(parseLayoutAttrScript("textColor"));
		applyPressedTextColor(parseLayoutAttrScript("pressedTextColor"));
		
		setGroupId(parseLayoutAttrScript("groupId"));
		setSelected(MOMLMisc.parseBoolean(parseLayoutAttrScript("selected"), false));

		applyAutoImagePadding();
	}

	@Override
	public void setSelected(boolean select) {
		// Passing false does nothing, and true has an effect only when both a group id and a group
		// listener are set; the group then selects this button by its index.
		if(select) {
			if(groupId!=null && mRadioEventUIListener!=null) 
				mRadioEventUIListener.selectIndex(groupId, mIndex);
		}
	}
	
	public void setStyle(String style) {
		// Button style hides the indicator and clears auto padding. A pending default image on a
		// view not yet initially updated also hides the indicator until the image arrives. With no
		// default image at all, the platform radio image is used.
		if(style.equals("button")) {
			getCtrlView().setButtonDrawable(android.R.color.transparent);
			if(getAttrValue("padding").equals("auto")) {
				getCtrlView().setPadding(0, 0, 0, 0);
			}
		} else if(isUpdateNeedAttr("defaultImg") && getAttrValue("defaultImg")!=null && !isInitialUpdated) {
			getCtrlView().setButtonDrawable(android.R.color.transparent);
		} else if(!MOMLMisc.isNotEmpty(getAttrValue("defaultImg"))) {
			getCtrlView().setButtonDrawable(android.R.drawable.btn_radio);
		} 
	}
	
	public void setText(String text) {
		if(text!=null) {
			RadioButton radio = getCtrlView();
			radio.setText(text);
			// Reapplies the configured text colors; textColor is also applied after this in setMOMLAttribute.
			applyTextColor(getAttrValue("textColor"));
			// Reapplies the configured font size, scaled from the attribute rather than the
			// current size.
			applyFontSize(getAttrValue("fontSize"));
			// The measuring view copies the text and the final pixel size so auto sizing reflects
			// the new text.
			measureView.setText(text);
			measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, radio.getTextSize());
			setAttrValue("text", text);
		}
	}
	
	public void setTextAlign(String align) {
		boolean ok = setViewAlign(align, getCtrlView());
		if(ok) {
			setAttrValue("textAlign", align);
		}
	}
	
	@Override
	public void updateImage(String resKey, Drawable drawable, String imgPath) {
		// Images must be stored before applyStateImages rebuilds the state list from them.
		super.preUpdateImage(resKey, drawable);
		applyStateImages();
		super.postUpdateImage(resKey, imgPath);
	}
}
