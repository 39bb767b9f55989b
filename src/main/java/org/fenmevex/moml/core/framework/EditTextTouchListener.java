/*
 * Records the touched view as the last touched edit field on the hosting activity.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIEditText;

public final class EditTextTouchListener implements View.OnTouchListener {

	private MOMLUIEditText editText;
	
	public EditTextTouchListener(MOMLUIEditText editText) {
		this.editText = editText;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		
		// The activity is found through the control's MOML view. It is recorded only when that
		// activity implements IMOMLBaseActivityProxy, and other activity types are skipped.
		if(MOMLContextManager.getInstance().getActivity(editText.getMomlContext().getMomlView()) instanceof IMOMLBaseActivityProxy) {
			((IMOMLBaseActivityProxy) (MOMLContextManager.getInstance().getActivity(editText.getMomlContext().getMomlView()))).setLastTouchedEditText(view);
		}
		// Returning false leaves the touch unconsumed, so the view still receives and handles the
		// event as usual.
		return false;
	}
	
}
