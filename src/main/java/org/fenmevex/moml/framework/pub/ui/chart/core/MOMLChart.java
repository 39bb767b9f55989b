/*
 * Registers the "CHART" tag with the UI manager of the context owning the given view, so chart
 * elements are built as MOMLUIChart by class name.
 */
package org.fenmevex.moml.framework.pub.ui.chart.core;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLView;

public class MOMLChart {
	static public void init(MOMLView momlview)
	  { 
		MOMLContext mctx = MOMLContextManager.getInstance().findMomlContext(momlview);
		mctx.getUIManager().registerElementClass("CHART", "org.fenmevex.moml.framework.pub.ui.chart." + "MOMLUIChart");
	  }
}
