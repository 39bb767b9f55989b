/*
 * Checkbox element that keeps its state in one of three toggle kinds, chosen once on first use: a
 * switch when style is "iOS" and defaultImg is not set, an image toggle when defaultImg is set,
 * and a plain checkbox otherwise. setMOMLAttribute() applies style first so that choice sees the
 * platform, then passes text, colors, size, font and selection to the toggle or to the text
 * styler. setSelected() keeps the selected attribute and the toggle in step, and updateImage()
 * rebuilds the images into one checked-state drawable for compound-button views.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.CompoundButton;

import org.fenmevex.moml.core.framework.CheckBoxComponent;
import org.fenmevex.moml.core.framework.CheckboxTextViewProxy;
import org.fenmevex.moml.core.framework.ControlItem;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.StateDrawables;
import org.fenmevex.moml.core.framework.SwitchControl;
import org.fenmevex.moml.core.framework.TextStyler;
import org.fenmevex.moml.core.framework.ToggleComponent;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * CHECKBOX(Checkbox) element.
 */
public class MOMLUICheckbox extends ControlView {
	/**
	 * Created by getToggle() and never replaced, so the first call fixes the toggle kind for this
	 * element's lifetime.
	 */
	private ControlItem toggle = null;
	/**
	 * Stays null until style is applied; any style other than "iOS", including none, becomes
	 * "android".
	 */
	private String platform = null;
	
	/**
	 * MOMLObject api 정보
	 */
	public static ObjectApiInfo objApiInfo ;

	/** The text styler. */
	private TextStyler textStyler;
	
	/**
	 * 체크박스 생성자
	 */
	public MOMLUICheckbox(MOMLContext context, MOMLUIFrameLayout parent, ElementBuildInfo info) {
		super(context, parent, info);

		// setTextColor(), setPressedTextColor() and setFontFace() all go through this proxy.
		textStyler = new CheckboxTextViewProxy(this, this);
	}
	
	/******************************************************************************************
	 * 애플리케이션의 스타일 설정 : 
	 * 
	 * iOS->스위치 사용( 단, defaultImg가 있을 경우 toggle 사용 )
	 * 
	 * 그외(공백일 포함)->체크박스 사용( 단, defaultImg가 있을 경우 toggle 사용 )
	 * 
	 ******************************************************************************************/
	private void setPlatform(String aStyle) {
		if (MOMLMisc.equalsNullSafe(aStyle, "iOS")) {
			platform = "iOS";
		} else {
			platform = "android";
		}
		
		// Creates the toggle now that the platform is known; if getToggle() has already run, the
		// new platform has no effect.
		getToggle();
	}

	/**
	 * MOMLObject API 정보 반환.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		if(objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("CHECKBOX", "1.1.4", "1.0.0", "", MOMLUICheckbox.class.getSuperclass());

			objApiInfo.registerProperty("selected", null, "1.1.0", "1.1.0", "");
			objApiInfo.registerProperty("checkedImg", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("pressedCheckedImg", null, "1.0.0", "1.0.0", "");

			// The older fontShadow and fontColor names are registered beside textShadow and
			// textColor; setMOMLAttribute() copies fontColor values into textColor.
			objApiInfo.registerProperty("fontShadow", "textShadow", "1.1.0.hidden", "1.1.0", "1.1.4");
			objApiInfo.registerProperty("textShadow", null, "1.1.4.hidden", "1.1.4", "");
			objApiInfo.registerProperty("fontSize", null, "1.0.0.hidden", "1.0.0", "");
			objApiInfo.registerProperty("fontColor", "textColor", "1.0.0.hidden", "1.0.0", "1.1.4");
			objApiInfo.registerProperty("textColor", null, "1.1.4.hidden", "1.1.4", "");
			objApiInfo.registerProperty("pressedTextColor", null, "1.1.4.hidden", "1.1.4", "");
			objApiInfo.registerProperty("fontFace", null, "1.1.2.hidden", "1.1.2", "");
			objApiInfo.registerProperty("textAlign", null, "1.0.0.hidden", "1.0.0", "");
			objApiInfo.registerProperty("fontStyle", null, "1.0.0.hidden", "1.0.0", "");
			objApiInfo.registerProperty("text", null, "1.0.0.hidden", "1.0.0", "");
		}
		
		return objApiInfo;
	}
	
	@Override
	protected final String getDefaultAttrValue(String aName) {
		// Defaults are fontSize 14, padding auto and selected false; any other name falls through
		// to the base element.
		if (aName.equals("fontSize")) {
			return "14";
		} else if (aName.equals("padding")) {
			return "auto";
		}

		if (aName.equals("selected")) {
			return "false";
		}

		return super.getDefaultAttrValue(aName);
	}
	
	@Override
	public float getMOMLAutoSize(int aWidth) {
		// The auto size comes from the toggle's image size for the given width.
		ControlItem item = getToggle();

		if (item == null) {
			return super.getMOMLAutoSize(aWidth);
		}

		return item.getImageSize(aWidth);
	}
	
	/**
	 * 토글이 선택되었는지 여부를 얻는다.
	 * 
	 * @return true = 선택, false = 해제.
	 */
	public String getSelected() {
		// Returns "true" or "false" as text, the same form setSelected() stores in the attribute.
		return getToggle().isSelected() ?  "true" : "false";
	}

	/**
	 * 뷰 생성 :
	 * 
	 * CHECKBOX에서 사용할 ToggleComponent / SwitchControl / CheckBoxComponent 생성.
	 * 
	 ****************************************************************************************/
	public ControlItem getToggle() {
		if (toggle == null) {
			boolean hasDefaultImg = MOMLMisc.isNotEmpty(getAttrValue("defaultImg"));
			
			// Example: style iOS without defaultImg gives a switch; style iOS with defaultImg
			// gives an image toggle, as does any other style with defaultImg.
			if(platform != null && platform.equals("iOS") && (!hasDefaultImg)) {
				toggle = new SwitchControl(this);
				
			} else if(hasDefaultImg) {
				toggle = new ToggleComponent(this);
				
			} else {
				toggle = new CheckBoxComponent(this);
			}
		}
		
		return toggle;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		toggle.reset();
	}

	public void setFontFace(String value) {
		textStyler.setFont(value);
	}
	
	/******************************************************************************************
	 * 
	 * 기타 속성
	 * 
	 * - defaultImg 
	 * - pressedImg
	 * - checkedImg 
	 * - pressedCheckedImg 
	 * - text 
	 * - fontColor
	 * - fontSize 
	 * - selected
	 * 
	 ******************************************************************************************/
	@Override
	protected void setMOMLAttribute() {
		// style must be handled before anything calls getToggle(), because the first call decides
		// the toggle kind.
		if (isUpdateNeedAttr("style")) {
			setPlatform(parseLayoutAttrScript("style"));
		}
		
		// The toggle's view is created before the base class applies the shared attributes.
		getToggle().getView();
		
		super.setMOMLAttribute();
		
		//copy fontColor to textColor.
		copyDeprecatedAttr("fontColor", "textColor");
		
		
		// When defaultImg changes, the toggle is centered again; the images themselves reach the
		// toggle through updateImage().
		if (isUpdateNeedAttr("defaultImg")) {
			ControlItem item = getToggle();
		
			String defaultImg = parseLayoutAttrScript("defaultImg");
			String pressedImg = parseLayoutAttrScript("pressedImg");
			String checkedImg = parseLayoutAttrScript("checkedImg");
			String pressedCheckedImg = parseLayoutAttrScript("pressedCheckedImg");
			
			item.centerLayout();
			
		}
		
		if (isUpdateNeedAttr("text")) {
			getToggle().setHint(parseLayoutAttrScript("text"));
		}
		
		if (isUpdateNeedAttr("textColor")) {
			setTextColor(parseLayoutAttrScript("textColor"));
		}
		
		if (isUpdateNeedAttr("pressedTextColor")) {
			setPressedTextColor(parseLayoutAttrScript("pressedTextColor"));
		}
		if (isUpdateNeedAttr("fontSize")) {
			getToggle().setTextSize(parseLayoutAttrScript("fontSize"));
		}
		
		if (isUpdateNeedAttr("fontFace")) {
			setFontFace(parseLayoutAttrScript("fontFace"));
		}
		
		if (isUpdateNeedAttr("selected")) {
			// Goes through setSelected() so the attribute and the toggle agree.
			boolean newStatus = MOMLMisc.parseBool(parseLayoutAttrScript("selected"));
				setSelected(newStatus);
		}
	}
	
	public void setPressedTextColor(String value) {
		textStyler.setPressedTextColor(value);
	}


	/**
	 * 토글 선택 여부를 설정한다.
	 * 
	 * @param aChecked 	true = 선택, false = 해제,
	 */
	@Override
	public void setSelected(boolean aChecked) {
		// The attribute is written first, so getAttrValue("selected") matches the toggle
		// afterwards.
		setAttrValue("selected", aChecked ? "true" : "false");
		getToggle().setSelected(aChecked);
	}

	public void setTextColor(String value) {
		textStyler.setTextColor(value);
	}
	
	@Override
	public void updateImage(String aName, Drawable aDrawable, String aImgPath) {
		// The toggle may adjust each drawable before it is stored; a null drawable is passed on
		// without filtering.
		aDrawable = aDrawable != null ? toggle.filterDrawable(aName, aDrawable) : aDrawable;
		super.preUpdateImage(aName, aDrawable);
		
		View view = toggle.getView();
		// Only compound-button views get the combined drawable, built from the default, pressed,
		// checked and pressed-checked images so the button draws the right one in each state.
		if (view != null && view instanceof CompoundButton) {
			StateListDrawable dw = StateDrawables.createCheckedDrawable(defaultDw, pressedDw, checkedDw, pressedCheckedDw);
			
			((CompoundButton)view).setButtonDrawable(dw);
		}
		super.postUpdateImage(aName, aImgPath);
	}
}
