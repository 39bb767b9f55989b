/*
 * Holds the numbers for a calendar layout plus four fixed color ints, with one derived value.
 * computePosition turns a cell index into a coordinate built from cell size, both paddings, gaps
 * and an offset. Width, height, title height, cell size, gap and scale start at set defaults.
 * Paddings, header, footer and row height start at zero. The colors have no setters.
 */
package org.fenmevex.moml.core.framework;

public final class CalendarLayoutMetrics{
		
	private float width;
	private float height;
	private float titleHeight;
	private float cellSize;
	private float gap;
	private float scale;
	private float paddingLeft;
	private float paddingRight;
	private float headerHeight;
	private float footerHeight;
	private float rowHeight;
	
	private int colorAccent;
	private int colorDark;
	private int colorBlue;
	private int colorWhite;
	
	/**
	 * Added unchanged to every computePosition result; it starts at zero.
	 */
	private int offset;
	
	public CalendarLayoutMetrics() {
		this.width = 320;
		this.height = 560;
		this.titleHeight = 60;
		this.cellSize = 60;
		this.gap = 1;
		this.scale = 1.0f;
		
		this.colorAccent = -1679264;
		this.colorDark = -12632248;
		this.colorBlue = -12287547;
		this.colorWhite = -1;
		
		this.offset = 0;
	}

	public float getWidth() {
		return width;
	}
	
	public void setWidth(float width) {
		this.width = width;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public float getHeight() {
		return this.height;
	}
	
	public float computePosition(int index) {
		int cellSize = (int) getCellSize();
		int padLeft = (int) getPaddingLeft();
		int padRight = (int) getPaddingRight();
		int cellGap = (int) getGap();
		// Each input is cut to an int first, so a cell size of 60.7 counts as 60. E.g. cellSize
		// 60, no padding, gap 1, offset 0 and index 2 give 120 + 3 + 0 = 123; both paddings are
		// added whatever the index.
		return cellSize * index + (padLeft + padRight + cellGap * (index + 1)) + offset;
	}
	
	public void setHeight(float height) {
		this.height = height;
	}

	public float getTitleHeight() {
		return titleHeight;
	}
	
	public void setTitleHeight(float titleHeight) {
		this.titleHeight = titleHeight;
	}

	public float getCellSize() {
		return cellSize;
	}
	
	public void setCellSize(float cellSize) {
		this.cellSize = cellSize;
	}

	public float getGap() {
		return gap;
	}
	
	public void setGap(float gap) {
		this.gap = gap;
	}

	public float getScale() {
		return scale;
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getPaddingLeft() {
		return paddingLeft;
	}
	
	public void setPaddingLeft(float paddingLeft) {
		this.paddingLeft = paddingLeft;
	}
	
	public float getPaddingRight() {
		return paddingRight;
	}
	
	public void setPaddingRight(float paddingRight) {
		this.paddingRight = paddingRight;
	}

	public float getHeaderHeight() {
		return headerHeight;
	}
	
	public void setHeaderHeight(float headerHeight) {
		this.headerHeight = headerHeight;
	}

	public float getFooterHeight() {
		return footerHeight;
	}
	
	public void setFooterHeight(float footerHeight) {
		this.footerHeight = footerHeight;
	}

	public float getRowHeight() {
		return rowHeight;
	}
	
	public void setRowHeight(float rowHeight) {
		this.rowHeight = rowHeight;
	}
	
	public int getColorAccent() {
		return colorAccent;
	}

	public int getColorDark() {
		return colorDark;
	}

	public int getColorBlue() {
		return colorBlue;
	}

	public int getColorWhite() {
		return colorWhite;
	}
	
}
