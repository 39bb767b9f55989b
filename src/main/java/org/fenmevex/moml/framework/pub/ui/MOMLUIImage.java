package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.FilterRenderer;
import org.fenmevex.moml.core.framework.StateDrawables;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * IMAGE element: shows defaultImg (pressedImg while pressed) as the background of the control's
 * image view.
 */
public class MOMLUIImage extends ControlView {
	public static ObjectApiInfo objApiInfo;

	private FilterRenderer filterRenderer;

	public MOMLUIImage(MOMLContext context, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(context, parent, element);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("IMAGE", "1.1.2", "1.0.0", "", MOMLUIImage.class.getSuperclass());
			objApiInfo.registerMethod("imageFilter", null, 1, "1.1.2", "1.1.2", "");
		}
		return objApiInfo;
	}

	/**
	 * Shows the default image through one of FilterRenderer's effects, e.g. "GRAY_SCALE" or "NONE".
	 * Nothing happens before a bitmap image has loaded.
	 */
	public void imageFilter(String filterType) {
		if (defaultDw instanceof BitmapDrawable) {
			if (filterRenderer == null) {
				filterRenderer = new FilterRenderer(getWindowContext());
			}
			getImgView().setBackgroundDrawable(filterRenderer.applyEffectToDrawable(defaultDw, "0", new String[] {"false", "false", "false", "false"}, filterType));
		}
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();

		if ((getFunctionCallType() & FUNCTION_CALLTYPE_LAYOUT_REUSE) == 0) {
			setTouchListener(this);
		}
	}

	/**
	 * With a pressed image the image view takes the control's pressed state.
	 */
	@Override
	public void updateImage(String id, Drawable dw, String imgPath) {
		super.preUpdateImage(id, dw);
		View imgView = getImgView();
		if (pressedDw != null) {
			imgView.setDuplicateParentStateEnabled(true);
			imgView.setBackgroundDrawable(StateDrawables.createFocusDrawable(defaultDw, pressedDw));
		} else {
			imgView.setBackgroundDrawable(defaultDw);
		}
		initAutoWidthHeight(imgView);
		super.postUpdateImage(id, imgPath);
	}
}
