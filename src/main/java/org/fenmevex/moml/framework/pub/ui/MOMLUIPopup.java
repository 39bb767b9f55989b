/*
 * Defines a popup control: it publishes showEffect and hideEffect as script properties, opts into
 * the base class popup effect, defaults the onClick attribute to the quoted script string 'popup',
 * and registers itself as its own touch listener.
 */
package org.fenmevex.moml.framework.pub.ui;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLUIPopup extends ControlView {
	public static ObjectApiInfo objApiInfo;

		public static ObjectApiInfo getObjectApiInfo()
		{
			// Built once and cached in the static field; later calls return the same descriptor.
			if(objApiInfo == null)
			{
				Class<?> superClass = null;
				superClass = MOMLUIPopup.class.getSuperclass();
				objApiInfo = ObjectApiInfo.createObjectApiInfo("POPUP", "1.1.2", "1.1.2", "", superClass);

				// register property
				objApiInfo.registerProperty("showEffect", null, "1.1.2", "1.1.2", "");
				objApiInfo.registerProperty("hideEffect", null, "1.1.2", "1.1.2", "");
			}
			return objApiInfo;
		}
	
	@Override
	public boolean usePopupEffect() {
		return true;
	}
	
	public MOMLUIPopup(MOMLContext p_momlContext, MOMLUIFrameLayout p_frameLayout, ElementBuildInfo elementBuildInfo) {
		super(p_momlContext, p_frameLayout, elementBuildInfo);
	}
	
	@Override
	protected final String getDefaultAttrValue(String p_webUI_attrName) {
		// The value keeps its single quotes so it reads as a string literal; every other name
		// defers to ControlView.
		if (p_webUI_attrName.equals("onClick")) {
			return "'popup'";
		}
		return super.getDefaultAttrValue(p_webUI_attrName);
	}
	
	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		
		setTouchListener(this);
	}
}
