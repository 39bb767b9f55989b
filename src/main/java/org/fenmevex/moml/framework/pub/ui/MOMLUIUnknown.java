/*
 * Stands in for an element that has no matching view, showing a red label with the element's name
 * and id on a translucent dark background.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
 * When the UI Element do not attend module, display this view for non existence ui view.
 */
public class MOMLUIUnknown extends ControlView {
	private TextView label;
	
	public MOMLUIUnknown(MOMLContext context,
			MOMLUIFrameLayout parent, ElementBuildInfo ui) {
		super(context, parent, ui);
	}

	@Override
	public View getCtrlView() {
		// The label is built and added only on the first call; later calls return the same view.
		if(label == null) {
			label = new TextView(getWindowContext());
			label.setText("Unknown: <" + uiElement.getName() + "> " + id); 
			label.setBackgroundColor(Color.argb(80, 0, 0, 0));
			label.setTextColor(Color.RED);
			addView(label);
		}
		
		return label;
	}
}
