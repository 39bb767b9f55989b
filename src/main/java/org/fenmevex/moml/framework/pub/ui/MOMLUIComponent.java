/*
 * Adds view creation, initial-update, event and layout hooks to MOMLComponent for components
 * hosted inside an element.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.view.View;

import org.fenmevex.moml.framework.pub.object.MOMLComponent;

public interface MOMLUIComponent extends MOMLComponent {

	View createView(Context context);
	
	void onInitialUpdate();
	
	boolean onEvent(String handler);
	
	void layout(int l, int t, int w, int h); 
}
