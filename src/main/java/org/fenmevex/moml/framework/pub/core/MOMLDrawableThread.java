/*
 * A Thread meant to build a state-list drawable and hand it to a DrawableListener. One of the
 * set*Selector methods records the kind of selector in selectorType before start; run switches on
 * that value and then calls the listener.
 */
package org.fenmevex.moml.framework.pub.core;

import org.fenmevex.moml.core.framework.StateDrawables;
import org.fenmevex.moml.core.framework.ControlView;

public class MOMLDrawableThread extends Thread {

	private DrawableListener listener;
	public static final int TYPE_WINDOW = 0;
	public static final int TYPE_BTN = 1;
	public static final int TYPE_CHECKBOX = 2;
	public static final int TYPE_TAB = 3;
	
	/**
	 * Defaults to 0, which is TYPE_WINDOW, when no set*Selector method is called before run.
	 */
	private int selectorType;
	
	public MOMLDrawableThread(ControlView cv, MOMLContext mc, String updateNotificationListener, DrawableListener listener){
		
		this.listener = listener;
		
		StateDrawables drawables = new StateDrawables();
		
	}
	

	
	@Override
	public void run() {

		switch(selectorType){
		
		case 0:
			
			break;
			
		case 1:
			
			break;
			
		case 2:
			
			break;
		
		}
		
		// Runs after the switch in every case, passing null to the listener.
		listener.onStateListDrawable(null);
		
		
	
	}

	public void setButtonSelector(String isFocused, String isPressed){
		
		selectorType = TYPE_BTN;
		
	}
	
	public void setCheckBoxSelector(String isChecked, String isNotChecked, String isPressed, String isNotPressed){
		
		selectorType = TYPE_CHECKBOX;
		
	}
	
	public void setTabSelector(String isSelected, String isNotSelected, String isPressed, String isNotPressed){
		
		selectorType = TYPE_TAB;
		
	}
	
	public void setWindowSelector(String isFocused){
		
		selectorType = TYPE_BTN;
		
	}
}
