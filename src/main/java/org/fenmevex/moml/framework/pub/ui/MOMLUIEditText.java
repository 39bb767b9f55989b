/*
 * Turns the label control into an editable field: getCtrlView lazily creates one EditText, and
 * every setter then works on it. After the label's own attributes, setMOMLAttribute applies, in a
 * fixed order, the placeholder, language, return key type and handler, enable state, length limit
 * and finally focus. Most setters record their value with setAttrValue before changing the view,
 * so later reads of the attribute match what the view shows.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.fenmevex.moml.core.framework.EditTextTouchListener;
import org.fenmevex.moml.core.framework.EditTextWatcher;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.FocusLossKeyboardHider;
import org.fenmevex.moml.core.framework.ReturnKeyListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIEditText extends MOMLUILabel {

	public static ObjectApiInfo objApiInfo;
	
	public MOMLUIEditText(MOMLContext context, MOMLUIFrameLayout pparent, ElementBuildInfo buildInfo) {
		super(context, pparent, buildInfo);
	}
	
	/**
	 * A non-empty value installs a single LengthFilter that replaces any earlier filters, so "20"
	 * caps the text at 20 characters. An empty value clears all filters and removes the cap.
	 */
	private void applyMaxLength(String maxLength)
	{
		setAttrValue("maxLength", maxLength);
		if(MOMLMisc.isNotEmpty(maxLength))
		{
			int lenValue = MOMLMisc.parseInt(maxLength);
			InputFilter[] inputFilterArray = new InputFilter[1];
			inputFilterArray[0] = new InputFilter.LengthFilter(lenValue);
			getCtrlView().setFilters(inputFilterArray);
		}
		else
		{
			getCtrlView().setFilters(new InputFilter[] {});
		}
	}
	
	/**
	 * Starts from this control's own enabled state and gives clickable, enabled and both focusable
	 * flags that same value, so a disabled field can be neither tapped nor focused by touch.
	 */
	private void applyEnable(String enable)
	{		
		setAttrValue("enable", enable);
		
		boolean enableValue = isEnabled();
		// Only the exact text "false" disables. Any other value, such as "FALSE", leaves the field
		// as enabled as the control.
		if(enable.equals("false") == true)
			enableValue = false;
	
		getCtrlView().setClickable(enableValue);
		getCtrlView().setEnabled(enableValue);
		getCtrlView().setFocusable(enableValue);
		getCtrlView().setFocusableInTouchMode(enableValue);
	}

	public static ObjectApiInfo getObjectApiInfo()
	{
		if(objApiInfo == null)
		{
			String momlVer111 = "1.1.1";
			String momlVer112 = "1.1.2";
			String momlVer114 = "1.1.4";
			String momlVer100 = "1.0.0";
			String rtLocation = "";
			String funcName = "EDIT";

			// The camel-case placeHolder maps to placeholder, and focused maps to MomlFocused,
			// which matches getMomlFocused and setMomlFocused.
			objApiInfo = ObjectApiInfo.createObjectApiInfo(funcName, momlVer114, momlVer100, rtLocation, MOMLUIEditText.class.getSuperclass());

			objApiInfo.registerMethod("setHint", null, 1, momlVer100, momlVer100, momlVer111);

			objApiInfo.registerProperty("placeHolder", "placeholder", momlVer111, momlVer111, momlVer112);
			objApiInfo.registerProperty("placeholder", null, momlVer112, momlVer112, "");


			objApiInfo.registerProperty("onReturnKey", null, momlVer114, momlVer114, "");
			objApiInfo.registerProperty("returnKeyType", null, momlVer114, momlVer114, "");

			objApiInfo.registerProperty("focused", "MomlFocused", momlVer114, momlVer114, "");
		}

		return objApiInfo;
	}

	@Override
	public EditText getCtrlView()
	{
		// Built only on first access, so the touch listener and text watcher are attached once.
		// The empty filter array is the same no-limit state that applyMaxLength restores.
		if( null == ctrlView )
		{
			ctrlView = new EditText(getWindowContext());
			getCtrlView().setFilters(new InputFilter[] {});
			ctrlView.setScrollContainer(false);
			ctrlView.setOnTouchListener(new EditTextTouchListener(this));
			getCtrlView().addTextChangedListener(new EditTextWatcher(this));
			this.addView(ctrlView);
		}
		return (EditText)ctrlView;
	}
	
	@Override
	protected final String getDefaultAttrValue(String attrName) {
		// textFormat defaults to "text", which lets setLanguage("english") change the input type.
		// focused defaults to "false", so the field takes focus only when asked.
		if(attrName.equals("placeholder") == true)
			return "";
		else if (attrName.equals("language")==true)
			return "";
		else if (attrName.equals("enable")==true)
			return "true";
		else if (attrName.equals("textFormat")==true)
			return "text";
		else if(attrName.equals("returnKeyType") == true)
			return "unspecified";
		else if(attrName.equals("onReturnKey") == true)
			return "";
		else if(attrName.equals("returnKeyText") == true)
			return "";
		else if(attrName.equals("focused") == true)
			return "false";
		else
			return super.getDefaultAttrValue(attrName);

	}
	
	/**
	 * Reads the live focus state of the view, not the stored attribute.
	 */
	public boolean getMomlFocused()
	{
		return this.getCtrlView().isFocused();
	}

	/**
	 * Unlike setPlaceholder, this ignores null and does not record an attribute.
	 */
	public void setHint(String nameValue)
	{
		if(nameValue != null)
			getCtrlView().setHint(nameValue);
	}

	public void setLanguage(String strLang)
	{
		// Sends "defaultInputmode=<name>;" to the input method, for example
		// "defaultInputmode=korean;". Any name is passed through the same way, and an empty value
		// sends an empty mode without recording the attribute.
		if(MOMLMisc.isNotEmpty(strLang))
		{
			setAttrValue("language", strLang);
			if(strLang.equals ("english") )
			{
				// Only under the "text" format does the input type change, to text with the
				// visible-password variation.
				String textFormat = getAttrValue("textFormat");
				if (textFormat.equals ("text") ) getCtrlView().setInputType (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				getCtrlView().setPrivateImeOptions("defaultInputmode=english;");
			}
			else 
			if(strLang.equals ("korean") )
				getCtrlView().setPrivateImeOptions("defaultInputmode=korean;");
			else
				getCtrlView().setPrivateImeOptions("defaultInputmode=" + strLang + ";");
		}
		else
		{
			getCtrlView().setPrivateImeOptions("defaultInputmode=;");
		}
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		
		// Runs before returnKeyType is read, so a value given under the deprecated name
		// inputOption reaches setReturnKeyType.
		copyDeprecatedAttr("inputOption", "returnKeyType");
		setPlaceholder(getAttrScriptResult("placeholder"));
		setLanguage(getAttrScriptResult("language"));
		setReturnKeyType(  parseLayoutAttrScript("returnKeyType") );
		setOnReturnKey(   parseLayoutAttrScript("onReturnKey") );

		applyEnable (getAttrScriptResult ("enable") );
		applyMaxLength(getAttrScriptResult("maxLength"));
		
		setMomlFocused(MOMLMisc.parseBoolean(parseLayoutAttrScript("focused"), false));
	}
	
	public void setMomlFocused(boolean state)
	{
		if(state)
		{
			// The keyboard is shown and the focus-loss listener installed only when the view
			// actually took focus. That listener replaces any earlier focus-change listener.
			boolean ret = getCtrlView().requestFocus();
			if(ret)
			{
				InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(getCtrlView(), InputMethodManager.SHOW_IMPLICIT);
				getCtrlView().setOnFocusChangeListener(new FocusLossKeyboardHider(this));
			}
		}
		else
		{
			// clearFocus is skipped when the field is not focused.
			if(getCtrlView().isFocused())
			{
				getCtrlView().clearFocus();
			}
		}
	}

	// A field that a script enables can be tapped and focused again, as after its own update.
	@Override
	public void setMomlEnabled(boolean enabled)
	{
		super.setMomlEnabled(enabled);
		applyEnable(getAttrScriptResult("enable"));
	}
	
	public void setOnReturnKey(String handlerName)
	{
		setAttrValue("onReturnKey", handlerName);
		
		// An empty name still records the attribute but attaches nothing, and any editor-action
		// listener set earlier stays in place.
		if(MOMLMisc.isNotEmpty(handlerName))
		{
			getCtrlView().setOnEditorActionListener(new ReturnKeyListener(this));
		}
	}
	
	public void setPlaceholder(String placeholder)
	{
		setAttrValue("placeholder", placeholder);
		EditText edit = getCtrlView();
		edit.setHint(placeholder);
	}

	public void setReturnKeyType(String returnKeyType)
	{
		setAttrValue("returnKeyType", returnKeyType);
		
		EditText edit = getCtrlView();
		// A value not listed here is recorded but leaves the IME options unchanged; "default" acts
		// like "unspecified".
		if(returnKeyType.equals("done"))
			edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		else if(returnKeyType.equals("go"))
			edit.setImeOptions(EditorInfo.IME_ACTION_GO);
		else if(returnKeyType.equals("next"))
			edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		else if(returnKeyType.equals("none"))
			edit.setImeOptions(EditorInfo.IME_ACTION_NONE);
		else if(returnKeyType.equals("search"))
			edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		else if(returnKeyType.equals("send"))
			edit.setImeOptions(EditorInfo.IME_ACTION_SEND);
		else if(returnKeyType.equals("unspecified"))
			edit.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
		else if(returnKeyType.equals("default"))
			edit.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
		
		// Re-toggle the enabled state of a focused field so the new return key type takes effect
		if (edit.isFocused() && edit.isEnabled()) 
		{
			edit.setEnabled(false);
			edit.setEnabled(true);
		}
	}
}
