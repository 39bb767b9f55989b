/*
 * Rectangular region of a rub view. Its position and size are given in percent of the view's size,
 * and it holds action names for entering, leaving and dwelling. RubTouchListener hit-tests touches
 * against the percentages and updates entered and dwellTime. updateLayout turns the percentages
 * into pixel margins and sizes for the image view, which must be set first through setImageView.
 */
package org.fenmevex.moml.core.framework;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIRubView;

public final class RubHotspot {

	/**
	 * True while the current touch is inside this area. The touch listener sets and clears it, so
	 * the enter and leave actions each fire once per crossing.
	 */
	boolean entered;
	public String enterAction;
	public String leaveAction;
	public String dwellAction;
	/**
	 * Accumulated milliseconds spent inside the area; dwellAction runs when this reaches
	 * dwellThreshold, and nothing here resets it.
	 */
	public float dwellTime;
	public float dwellThreshold;
	public float leftPercent;
	public float topPercent;
	public float widthPercent;
	public float heightPercent;
	private String imageName;
	private MOMLUIRubView rubView;
	private ImageView imageView;

	public RubHotspot(MOMLUIRubView view, float leftPercent,
			float topPercent,
			float widthPercent, float heightPercent, String imageName) {

		this.rubView = view;
		this.entered = false;
		this.leftPercent = leftPercent;
		this.topPercent = topPercent;
		this.widthPercent = widthPercent;
		this.heightPercent = heightPercent;
		this.imageName = imageName;
	}

	public static ImageView getImageView(RubHotspot hotspot) {
		return hotspot.imageView;
	}

	public static void setImageView(RubHotspot hotspot, ImageView imageView) {
		hotspot.imageView = imageView;
	}

	public final void updateLayout() {

		int width = (int) this.rubView.getWidth();
		int height = (int) this.rubView.getHeight();
		// Percentages map to pixels against the current view size. For example, a 400 px wide view
		// with leftPercent 25 and widthPercent 10 gives a 100 px left margin and a 40 px width.
		int touchAreaWidth = (int) (width * widthPercent / 100f);
		int touchAreaHeight = (int) (height * heightPercent / 100f);
		int touchAreaX = (int) (width * leftPercent / 100f);
		int touchAreaY = (int) (height * topPercent / 100f);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(touchAreaWidth, touchAreaHeight,
				Gravity.TOP | Gravity.LEFT);

		params.leftMargin = touchAreaX;
		params.topMargin = touchAreaY;
		params.width = touchAreaWidth;
		params.height = touchAreaHeight;

		this.imageView.setLayoutParams(params);
	}

	public final void showImage(String url) {

		// Requests the image at the area's pixel size, resolving imageName as a resource path; the
		// url and the "SHOW" tag are passed to the image cache.
		MOMLUIRubView.getImgCache(this.rubView).requestImage(this.rubView.getMomlContext(),
				this.rubView.getMomlContext().getResFileManager()
						.calculateResPath(this.rubView.getResPath(this.imageName)),
				url,
				(int) (this.rubView.getWidth() * this.widthPercent / 100),
				(int) (this.rubView.getHeight() * this.heightPercent / 100),
				"SHOW");
	}

	public final void show() {

		// Visibility is changed only when the view is not already VISIBLE.
		if (this.imageView.getVisibility() != View.VISIBLE) {
			this.imageView.setVisibility(View.VISIBLE);
		}
	}

	public final void hide() {

		// An INVISIBLE view is left as it is, while VISIBLE or GONE is switched to INVISIBLE.
		if (this.imageView.getVisibility() == View.INVISIBLE) {
			return;
		}

		this.imageView.setVisibility(View.INVISIBLE);
	}
}
