/*
 * Declares a ControlView subtype that supplies no default attribute values and relies on the base
 * class for its setup.
 */
package org.fenmevex.moml.framework.pub.ui;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class MOMLUIParallaxWindow extends ControlView{
	public MOMLUIParallaxWindow(MOMLContext p_momlContext, MOMLUIFrameLayout p_frameLayout, ElementBuildInfo elementBuildInfo) {
		super(p_momlContext, p_frameLayout, elementBuildInfo);
	}
	
	@Override
	protected final String getDefaultAttrValue(String p_webUI_attrName) {
		// Every attribute name gets a null default here.
		return null;
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		
		getAttrValue("selectContainer");
	}
}
