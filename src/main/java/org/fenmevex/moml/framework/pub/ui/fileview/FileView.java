/*
 * ControlView subclass that only forwards the context, base layout and element build info to its
 * superclass constructor, adding no behaviour of its own.
 */
package org.fenmevex.moml.framework.pub.ui.fileview;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class FileView extends ControlView {

	public FileView(MOMLContext momlcontext,
			MOMLUIFrameLayout baseControl, ElementBuildInfo ui_element) {
		super(momlcontext, baseControl, ui_element);

	}
}
