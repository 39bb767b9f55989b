/*
 * Holds one overlay layer's index and its four insets, parsed from a "left,top,right,bottom"
 * string.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

final class LayerInset {
	int layerIndex;
	int left;
	int right;
	int top;
	int bottom;



	/**
	 * Null text or fewer than four parts keep the old values. Horizontal parts scale by the width
	 * ratio and vertical ones by the height ratio, then truncate: "10,20,10,20" with ratios 1.5
	 * and 2 gives 15, 40, 15, 40.
	 */
	final void parseInsets(int layerIndex, String insets, MOMLUIFrameLayout layout) {
		this.layerIndex = layerIndex;
		if (insets != null) {
			String[] paddings = insets.split(",");
			if (paddings.length > 3) {
				this.left = (int) (((float) Integer.parseInt(paddings[0])) * layout.getParentWidthRatio());
				this.top = (int) (((float) Integer.parseInt(paddings[1])) * layout.getParentHeightRatio());
				this.right = (int) (((float) Integer.parseInt(paddings[2])) * layout.getParentWidthRatio());
				this.bottom = (int) (((float) Integer.parseInt(paddings[3])) * layout.getParentHeightRatio());
			}
		}
	}
}
