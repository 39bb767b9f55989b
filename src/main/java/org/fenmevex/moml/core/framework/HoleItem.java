/*
 * Rectangle in percent of the parent's size, with an inset and an action, used for the holes and
 * goals of the hole-in game. The listener reads its public fields to test hits and runs action on
 * a hit. applyLayout turns the percentages into pixel margins and a size for the current parent
 * size.
 */
package org.fenmevex.moml.core.framework;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIAccelHoleIn;

public final class HoleItem {
	public float xPercent;
	public float yPercent;
	public float widthPercent;
	public float heightPercent;
	/**
	 * Not set by the constructor, so it stays 0 until assigned.
	 */
	public float inset;
	/**
	 * Null until assigned after construction.
	 */
	public String action;
	private MOMLUIAccelHoleIn parent;
	private ImageView view;
	private String imageName;

	public HoleItem(MOMLUIAccelHoleIn parent, float xPercent, float yPercent, float widthPercent, float heightPercent, String imageName) {
		this.parent = parent;
		this.xPercent = xPercent;
		this.yPercent = yPercent;
		this.widthPercent = widthPercent;
		this.heightPercent = heightPercent;
		this.action = null;
		this.imageName = imageName;
	}

	public static ImageView getView(HoleItem target)
	{
		return target.view;
	}

	public static void setView(HoleItem target, ImageView view)
	{
		target.view = view;
	}

	/**
	 * Requires a view set through setView first. With a parent 800 pixels wide, xPercent 25 and
	 * widthPercent 10, the view gets a left margin of 200 and a width of 80.
	 */
	public final void applyLayout() {
		int widthPx = parent.getWidth();
		int heightPx = parent.getHeight();
		int width = (int) (widthPx * widthPercent / 100.0F);
		int height = (int) (heightPx * heightPercent / 100.0F);
		int xp = (int) (widthPx * xPercent / 100.0F);
		int yp = (int) (heightPx * yPercent / 100.0F);

		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.LEFT + Gravity.TOP);
		params.leftMargin = xp;
		params.topMargin = yp;
		params.width = width;
		params.height = height;

		view.setLayoutParams(params);
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requests the image from the parent's image cache at the item's current pixel size, under
	 * this item's image name, with the tag SHOW.
	 */
	public final void showImage(String imageUrl) {
		int width = (int) (parent.getWidth() * widthPercent / 100.0f);
		int height = (int) (parent.getHeight() * heightPercent / 100.0f);
		MOMLUIAccelHoleIn.getImageCache(parent).requestImage(parent.getMomlContext(), imageName, imageUrl, width, height, "SHOW");
	}
}
