/*
 * Provides a top-level MOML window view with no attribute defaults. Its attribute setup reads
 * backgroundSound and registers the view as its own touch listener unless bit 4 of the function
 * call type is set. removeAllViews removes each child from a copied list, and updateImage applies
 * defaultDw as the background between the base pre- and post-update hooks.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
 * Window.
 *
 */
public class MOMLUIWindow extends ControlView  {

	private void readBackgroundSound() {
		getAttrValue("backgroundSound");
	}

	protected String getDefaultAttrValue(String attr) {
		return null;
	}
	
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	public MOMLUIWindow(MOMLContext momlContext, ElementBuildInfo buildInfo) {
		super(momlContext, null, buildInfo);
	}

	public MOMLUIWindow(MOMLContext momlContext) {
		super(momlContext);
	}

	public MOMLUIWindow(MOMLContext ctx, MOMLUIFrameLayout parent,
			ElementBuildInfo buildInfo) {
		super(ctx, parent, buildInfo);
	}

	public void removeAllViews() {
		// Iterating a copy keeps the loop independent of any changes removeView makes to
		// childViews; every child is cast to MOMLUIFrameLayout.
		Iterator ite = new ArrayList(childViews).iterator();
		while (ite.hasNext()) {
			MOMLUIFrameLayout p = (MOMLUIFrameLayout) ite.next();
			removeView(p);
		}
	}

	/**
	 * Sets window attribute value.
	 */
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();

		readBackgroundSound();

		// The touch listener is registered only when bit 4 of the function call type is clear.
		if ((getFunctionCallType() & 4) == 0) {
			setTouchListener(this);
		}
	}
	
	public void updateImage(String resPath, Drawable dw, String nonCacheFullPath) {
		// pre/postUpdateImage replace updateImage()
		
		super.preUpdateImage(resPath, dw);
		// The background is set to defaultDw rather than to the delivered drawable dw.
		getImgView().setBackgroundDrawable(defaultDw);
		super.postUpdateImage(resPath, nonCacheFullPath);
	}
}
