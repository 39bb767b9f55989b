package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.FontFitButton;
import org.fenmevex.moml.core.framework.StateDrawables;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * BUTTON element: a label whose text view is a button. The button also carries the default and
 * pressed images and receives the control's click listeners.
 */
public class MOMLUIButton extends MOMLUILabel {
	public static ObjectApiInfo objApiInfo;

	public MOMLUIButton(MOMLContext context, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(context, parent, element);
	}

	/**
	 * The text properties are LABEL's.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("BUTTON", "1.1.4", "1.0.0", "", MOMLUIButton.class.getSuperclass());
		}
		return objApiInfo;
	}

	/**
	 * Created once on first use and added as a child filling the control. Its text is shown as
	 * written, not in capitals.
	 */
	@Override
	public Button getCtrlView() {
		if (ctrlView == null) {
			ctrlView = new FontFitButton(this, getWindowContext());
			ctrlView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			ctrlView.setFocusable(false);
			((Button) ctrlView).setAllCaps(false);
			ctrlView.setEnabled(isEnabled());
			addView(ctrlView);
		}
		return (Button) ctrlView;
	}

	/**
	 * The images are drawn as the button's background, so they follow its pressed state.
	 */
	@Override
	public View getImgView() {
		return getCtrlView();
	}

	@Override
	protected String getDefaultAttrValue(String key) {
		if (key.equals("textAlign")) {
			return "center";
		}
		return super.getDefaultAttrValue(key);
	}

	/**
	 * The button covers the control, so click listeners set on the control go to the button.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		getCtrlView().setOnClickListener(l);
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();

		if ((getFunctionCallType() & FUNCTION_CALLTYPE_LAYOUT_REUSE) == 0) {
			setTouchListener(getCtrlView());
		}
	}

	/**
	 * Without a pressed image the default image is shown in every state.
	 */
	@Override
	public void updateImage(String id, Drawable dw, String imgPath) {
		super.preUpdateImage(id, dw);
		if (defaultDw != null || pressedDw != null) {
			getImgView().setBackgroundDrawable(StateDrawables.createFocusDrawable(defaultDw, pressedDw != null ? pressedDw : defaultDw));
		}
		super.postUpdateImage(id, imgPath);
	}
}
