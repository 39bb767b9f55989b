package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.fenmevex.moml.core.framework.ActionHistoryManager;
import org.fenmevex.moml.core.framework.AttributeType;
import org.fenmevex.moml.core.framework.AttributeValidator;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.FontFitLabelView;
import org.fenmevex.moml.core.framework.TextStyler;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * LABEL element: a text view filling the control. EDIT, SHAPELABEL and BUTTON build on it and
 * replace the text view through getCtrlView.
 */
public class MOMLUILabel extends ControlView {
	public static ObjectApiInfo objApiInfo;

	private FontFitViewProcessor fontFit;
	private TextStyler textStyler;

	public MOMLUILabel(MOMLContext context, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(context, parent, element);
		textStyler = new TextStyler(this);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("LABEL", "1.1.4", "1.0.0", "", MOMLUILabel.class.getSuperclass());
			objApiInfo.registerProperty("text", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("fontShadow", "textShadow", "1.1.0", "1.1.0", "1.1.4");
			objApiInfo.registerProperty("textShadow", null, "1.1.4", "1.1.4", "");
			objApiInfo.registerProperty("fontSize", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("fontColor", "textColor", "1.0.0", "1.0.0", "1.1.4");
			objApiInfo.registerProperty("textColor", null, "1.1.4", "1.1.4", "");
			objApiInfo.registerProperty("pressedTextColor", null, "1.1.4", "1.1.4", "");
			objApiInfo.registerProperty("fontFace", null, "1.1.2", "1.1.2", "");
			objApiInfo.registerProperty("textAlign", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("fontStyle", null, "1.0.0", "1.0.0", "");
		}
		return objApiInfo;
	}

	/**
	 * Created once on first use and added as a child filling the control.
	 */
	@Override
	public TextView getCtrlView() {
		if (ctrlView == null) {
			ctrlView = new FontFitLabelView(this, getWindowContext());
			ctrlView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			ctrlView.setFocusable(false);
			ctrlView.setEnabled(isEnabled());
			addView(ctrlView);
		}
		return (TextView) ctrlView;
	}

	public FontFitViewProcessor getFontFit() {
		return fontFit;
	}

	public void setFontFit(FontFitViewProcessor fontFit) {
		this.fontFit = fontFit;
	}

	/**
	 * Typed text never keeps byte-order marks.
	 */
	public boolean shouldRemoveBom() {
		return true;
	}

	@Override
	protected String getDefaultAttrValue(String key) {
		if (key.equals("fontSize")) {
			return "14";
		} else if (key.equals("textColor")) {
			return "#000000";
		} else if (key.equals("pressedTextColor")) {
			return "auto";
		} else if (key.equals("text")) {
			return "";
		} else if (key.equals("textAlign")) {
			return "left|vCenter";
		}
		return super.getDefaultAttrValue(key);
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();

		copyDeprecatedAttr("fontColor", "textColor");
		copyDeprecatedAttr("fontShadow", "textShadow");

		if (isUpdateNeedAttr("text")) {
			setText(parseLayoutAttrScript("text"));
		}
		if (isUpdateNeedAttr("fontSize")) {
			setFontSize(parseLayoutAttrScript("fontSize"));
		}
		if (isUpdateNeedAttr("fontFace")) {
			setFontFace(parseLayoutAttrScript("fontFace"));
		}
		if (isUpdateNeedAttr("fontStyle")) {
			setFontStyle(parseLayoutAttrScript("fontStyle"));
		}
		if (isUpdateNeedAttr("textColor")) {
			setTextColor(parseLayoutAttrScript("textColor"));
		}
		if (isUpdateNeedAttr("pressedTextColor")) {
			setPressedTextColor(parseLayoutAttrScript("pressedTextColor"));
		}
		if (isUpdateNeedAttr("textShadow")) {
			setTextShadow(parseLayoutAttrScript("textShadow"));
		}
		if (isUpdateNeedAttr("textAlign")) {
			setTextAlign(parseLayoutAttrScript("textAlign"));
		}

		// As in WINDOW, the listeners are not installed again in a reuse pass.
		if ((getFunctionCallType() & FUNCTION_CALLTYPE_LAYOUT_REUSE) == 0) {
			setTouchListener(this);
		}
	}

	/**
	 * The "text" attribute: the evaluated markup text, the text a script set, or for EDIT the typed
	 * text without byte-order marks.
	 */
	public String getText() {
		return getAttrValue("text");
	}

	public void setText(String text) {
		if (text != null) {
			getCtrlView().setText(text);
			setAttrValue("text", text);
		}
	}

	/**
	 * The size is scaled like other layout sizes; a value getSizeRatio rejects (-1) keeps the
	 * current size.
	 */
	public void setFontSize(String fontSize) {
		if (fontSize != null) {
			float size = ActionHistoryManager.getSizeRatio(fontSize, this);
			if (size != -1) {
				getCtrlView().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				setAttrValue("fontSize", fontSize);
			}
		}
	}

	public void setFontFace(String fontFace) {
		if (fontFace != null) {
			textStyler.setFont(fontFace);
			setAttrValue("fontFace", fontFace);
		}
	}

	/**
	 * "bold", "italic" or both joined with "|"; any other value gives the normal style.
	 */
	public void setFontStyle(String fontStyle) {
		if (fontStyle != null) {
			int style = Typeface.NORMAL;
			if (MOMLMisc.hasBooleanTrueParam(fontStyle, "bold")) {
				style |= Typeface.BOLD;
			}
			if (MOMLMisc.hasBooleanTrueParam(fontStyle, "italic")) {
				style |= Typeface.ITALIC;
			}
			getCtrlView().setTypeface(Typeface.create(getCtrlView().getTypeface(), style));
			setAttrValue("fontStyle", fontStyle);
		}
	}

	public void setTextColor(String textColor) {
		textStyler.setTextColor(textColor);
	}

	public void setPressedTextColor(String pressedTextColor) {
		textStyler.setPressedTextColor(pressedTextColor);
	}

	/**
	 * Numbers give the x offset, y offset and blur radius in that order, scaled like font sizes,
	 * and a colour value gives the colour (black by default), e.g. "1,1,2,#808080". Values may be
	 * separated by commas, "|" or spaces. An empty value removes the shadow.
	 */
	public void setTextShadow(String textShadow) {
		if (textShadow != null) {
			float[] values = {0, 0, 1};
			int count = 0;
			int color = Color.BLACK;
			float ratio = Math.min(getParentWidthRatio(), getParentHeightRatio());
			String[] tokens = textShadow.trim().split("[,|\\s]+");
			for (int i = 0; i < tokens.length; i++) {
				if (AttributeValidator.isValid(AttributeType.COLOR, tokens[i])) {
					color = Color.parseColor(tokens[i]);
				} else if (tokens[i].length() > 0 && count < values.length) {
					values[count++] = MOMLMisc.parseFloat(tokens[i]) * ratio;
				}
			}
			if (textShadow.trim().length() == 0) {
				getCtrlView().setShadowLayer(0, 0, 0, 0);
			} else {
				getCtrlView().setShadowLayer(Math.max(values[2], 1), values[0], values[1], color);
			}
			setAttrValue("textShadow", textShadow);
		}
	}

	public void setTextAlign(String align) {
		if (setViewAlign(align, getCtrlView())) {
			setAttrValue("textAlign", align);
		}
	}
}
