/*
 * Applies text color, pressed text color and font to the owner's control view when that view is a
 * TextView. Otherwise the calls leave the view alone. Color setters parse and validate their
 * string, keep the parsed value, rebuild the view's ColorStateList and record the original string
 * on the owner as an attribute. setFont walks a list of candidate fonts and sets the first one
 * that yields a new typeface.
 */
package org.fenmevex.moml.core.framework;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import org.fenmevex.moml.framework.util.MOMLMisc;

public class TextStyler
{
	private ControlView owner = null;
	
	public TextStyler(ControlView ownerView)
	{
		owner = ownerView;
	}

	private void applyTextColors()
	{
        TextView view = getTextView();
        
        // A view that isn't a TextView ends here, yet the setters still store the color and record
        // the attribute.
        if (view == null)
        	return;
		
		// -1 marks "no pressed color", which gives one catch-all state. Otherwise the
		// pressed-and-not-focused state comes first, because ColorStateList takes the first
		// matching entry and the empty state set matches everything.
		if (pressedTextColor == -1)
		{
			int states[][] = new int[1][0];
			int colors[] = new int[1];

			colors[0] = textColor;
			states[0] = new int[0];

			view.setTextColor(new ColorStateList(states, colors));
		} 
		else
		{
			int states[][] = new int[2][0];
			int colors[] = new int[2];

			states[0] = new int[] { android.R.attr.state_pressed, -android.R.attr.state_focused };
			states[1] = new int[0];
			colors[0] = pressedTextColor;
			colors[1] = textColor;

			view.setTextColor(new ColorStateList(states, colors));
		}
	}
	
	private int textColor = Color.BLACK;// 0xff000000;
	private int pressedTextColor = -1;
	
	public TextView getTextView(){
		View view = owner.getCtrlView();
        TextView textView = null;
        if (view instanceof TextView) {
        	textView = (TextView) view;
        }

        return textView;
	}

	public final void setTextColor(String textcolor)
	{
		// An invalid color string changes nothing: no new color and no attribute.
		if (AttributeValidator.isValid(AttributeType.COLOR, textcolor))
		{
			textColor = Color.parseColor(textcolor);
			applyTextColors();
			owner.setAttrValue("textColor", textcolor);
		}
	}
	
	public final void setPressedTextColor(String pressedColor)
	{
		if (AttributeValidator.isValid(AttributeType.COLOR, pressedColor))
		{
			pressedTextColor = Color.parseColor(pressedColor);
			owner.setAttrValue("pressedTextColor", pressedColor);
		} 
		else
		{
			// An invalid or missing pressed color clears it and records "auto", and the colors are
			// reapplied either way.
			pressedTextColor = -1;
			owner.setAttrValue("pressedTextColor", "auto");
		}
		applyTextColors();
	}
	
	public final void setFont(String fontname)
	{
        TextView view = getTextView();
        
        if (view == null)
        	return;
        
		if ((MOMLMisc.isNotEmpty(fontname))) {
			Typeface typeface = view.getTypeface();
			// The current style, such as bold or italic, is passed on to each candidate; it is 0
			// when the view has no typeface.
			int style = typeface != null ? typeface.getStyle() : 0;

			String fontNames[];
			// '|' takes priority as separator, so "a.ttf|Sans" splits on '|' and any commas stay
			// inside names.
			if (fontname.indexOf('|') >= 0)
				fontNames = fontname.split("\\|");
			else
				fontNames = fontname.split(",");

			for (int i = 0; i < fontNames.length; i++) {
				String fileName = fontNames[i];
				String lcFileName = fileName.toLowerCase();

				// Font file names, matched without regard to case, are resolved against the
				// element's relative path and then the resource path; other names go to the font
				// manager as given.
				if (lcFileName.endsWith(".ttf") || lcFileName.endsWith(".otf")) {
					fileName = MOMLMisc.resolveUrl(owner.uiElement.getRelativePath(), fileName);
					fileName = owner.getMomlContext().getResFileManager().calculateResPath(fileName);
				}

				Typeface tf = owner.getMomlContext().getFontManager().getTypeface(fileName, style);
				// A candidate that fails to load, or returns the typeface already set, is skipped
				// so the next one is tried.
				if ((tf != null) && tf != typeface) {
					view.setTypeface(tf);
					break;
				}
			}
		}
	}
}
