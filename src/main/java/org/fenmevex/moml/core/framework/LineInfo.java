/*
 * Accumulates the measurements of one run of consecutive children. addSizes adds each child's
 * width and height to running sums and raises running maxima, while the start and end indexes
 * bound the run. The flow strategy later overwrites sums and maxima with stretched values and
 * stores a per-item extra through the setters.
 */
package org.fenmevex.moml.core.framework;

public final class LineInfo {
	private int startIndex;
	private int endIndex;
	private float sumWidth;
	private float sumHeight; 
	private float maxWidth;
	private float maxHeight;
	private int count;
	private LineInfo next;
	/**
	 * This is the per-item share of leftover space, and it stays 0 unless setExtra is called.
	 */
	private float extra = 0;

	private void addSumWidth(float width) {
    		sumWidth += width;
   	}

	private void addSumHeight(float height) {
    		sumHeight += height;
   	}

	private void updateMaxWidth(float width) {
    		// Maxima start at 0, so only positive sizes can raise them.
    		if(maxWidth < width) maxWidth = width;
   	}

	private void updateMaxHeight(float height) {
	   	if(maxHeight < height) maxHeight = height;
	}

	public final int getStartIndex() {
		return startIndex;
	}

	public final void setMaxWidth(float value) {
		maxWidth = value;
	}

	final void addSizes(float width, float height) {
    		addSumWidth(width);
    		addSumHeight(height);
    		updateMaxWidth(width);
    		updateMaxHeight(height);
   	}

	public final void setStartIndex(int newValue) {
        	startIndex = newValue;
    	}

	public final void setNext(LineInfo newValue) {
		next=newValue;	
	}

	public final int getEndIndex() {	
		return endIndex;
	}

	public final void setMaxHeight(float value) {
		maxHeight = value;
	}

    	public final void setEndIndex(int newValue) {
        	endIndex = newValue;
		// Count derives from the current startIndex, so set the start first; start 0, end 4 give
		// count 5.
		count = endIndex - startIndex + 1;
    	}

    	public final float getMaxWidth() {
        	return maxWidth;
	}

	public final void setSumWidth(float value) {
		sumWidth = value;
	}

	public final float getMaxHeight() {
        	return maxHeight;
	}

	public final void setSumHeight(float value) {
		sumHeight = value;
	}

	public final float getSumWidth() {
		return sumWidth; 
	} 

	public final void setExtra(float value) {
		extra = value;
	}
 
	public final float getSumHeight() {
		return sumHeight; 
	} 

	public final LineInfo getNext() {
		return next;
	}

	public final int getCount() {
		return count;
	}	

	public final float getExtra() {
		return extra;
	}
}
