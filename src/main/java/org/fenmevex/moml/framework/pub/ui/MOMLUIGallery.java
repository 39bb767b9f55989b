package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.GalleryAnimationEndListener;
import org.fenmevex.moml.core.framework.GalleryBackgroundClearListener;
import org.fenmevex.moml.core.framework.GalleryImageView;
import org.fenmevex.moml.core.framework.GalleryThumbnailClickListener;
import org.fenmevex.moml.core.framework.GalleryToggleClickListener;
import org.fenmevex.moml.core.framework.GalleryTouchListener;
import org.fenmevex.moml.core.framework.ImageLoader;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * GALLERY: full-size images to swipe through, one per data source row (attribute imagePath, an
 * XPath per row). Images are kept loaded within 3 of the current one. With
 * previewStyle="thumbnail" a tap shows or hides a strip of thumbnails; tapping a thumbnail jumps
 * to its image. onChange runs after each change of image.
 */
public class MOMLUIGallery extends ControlView {
	public static ObjectApiInfo objApiInfo;

	private String previewStyle;
	private AnimationSet leftAnimation;
	private AnimationSet rightAnimation;
	private Animation.AnimationListener animationListener = new GalleryAnimationEndListener(this);
	private boolean flickEnabled = false;
	private HorizontalScrollView thumbnailScroll;
	private MOMLUIBaseGallery galleryView;
	private GalleryImageView previewView;
	private int currentIndex = 0;
	private Drawable[] drawables = new Drawable[0];
	private String[] imagePaths = new String[0];

	public MOMLUIGallery(MOMLContext momlContext, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(momlContext, parent, element);
		previewView = new GalleryImageView(this, getWindowContext());
		previewView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(previewView);
		galleryView = new MOMLUIBaseGallery(this, getWindowContext());
		galleryView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		galleryView.setOnTouchListener(new GalleryTouchListener(this));
		galleryView.setOnClickListener(new GalleryToggleClickListener(this));
		addView(galleryView);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("GALLERY", "1.0.0", "1.0.0", "", MOMLUIGallery.class.getSuperclass());
			objApiInfo.registerProperty("index", "ImageIndex", "1.0.0", "1.0.0", "");
		}
		return objApiInfo;
	}

	public static String getPreviewStyle(MOMLUIGallery g) {
		return g.previewStyle;
	}

	public static AnimationSet getLeftAnimation(MOMLUIGallery g) {
		return g.leftAnimation;
	}

	public static void setLeftAnimation(MOMLUIGallery g, AnimationSet animation) {
		g.leftAnimation = animation;
	}

	public static AnimationSet getRightAnimation(MOMLUIGallery g) {
		return g.rightAnimation;
	}

	public static void setRightAnimation(MOMLUIGallery g, AnimationSet animation) {
		g.rightAnimation = animation;
	}

	public static Animation.AnimationListener getAnimationListener(MOMLUIGallery g) {
		return g.animationListener;
	}

	public static boolean isFlickEnabled(MOMLUIGallery g) {
		return g.flickEnabled;
	}

	public static void setFlickEnabled(MOMLUIGallery g, boolean enabled) {
		g.flickEnabled = enabled;
	}

	public static View getThumbnailScroll(MOMLUIGallery g) {
		return g.thumbnailScroll;
	}

	public static MOMLUIBaseGallery getGalleryView(MOMLUIGallery g) {
		return g.galleryView;
	}

	public static int getCurrentIndex(MOMLUIGallery g) {
		return g.currentIndex;
	}

	public static void setCurrentIndex(MOMLUIGallery g, int index) {
		g.currentIndex = index;
	}

	public static Drawable[] getDrawables(MOMLUIGallery g) {
		return g.drawables;
	}

	public static String[] getImagePaths(MOMLUIGallery g) {
		return g.imagePaths;
	}

	public static ImageLoader getImageCache(MOMLUIGallery g) {
		return g.imgCache;
	}

	public static View getPreviewView(MOMLUIGallery g) {
		return g.previewView;
	}

	/**
	 * Requests the images within 3 of index that are not loaded, at w x h.
	 */
	public static void preloadImages(MOMLUIGallery g, int index, int w, int h) {
		for (int i = Math.max(0, index - 3); i <= index + 3 && i < g.imagePaths.length; i++) {
			if (g.drawables[i] == null) {
				g.imgCache.requestImage(g.getMomlContext(), g.imagePaths[i], "gallery_" + i, w, h, "SHOW");
			}
		}
	}

	/**
	 * Shows image index at once, fading the strip in over the preview, and runs onChange.
	 */
	public static void slideTo(MOMLUIGallery g, MOMLUIBaseGallery strip, int index) {
		MOMLUIBaseGallery.setIndex(strip, index);
		MOMLUIBaseGallery.setOffset(strip, 0);
		MOMLUIBaseGallery.updateSelection(strip, index);
		MOMLUIBaseGallery.refreshLayout(strip);
		Animation fade = new AlphaAnimation(0, 1);
		fade.setDuration(300L);
		fade.setAnimationListener(new GalleryBackgroundClearListener(g));
		strip.startAnimation(fade);
		strip.invalidate();
		g.runAction(g.getAttrValue("onChange"));
	}

	public int getImageIndex() {
		return galleryView.getIndex();
	}

	public void setImageIndex(int index) {
		if (index >= 0 && index < imagePaths.length && index != galleryView.getIndex()) {
			preloadImages(this, index, getWidth(), getHeight());
			slideTo(this, galleryView, index);
		}
	}

	/**
	 * A tap outside the thumbnail style runs onClick.
	 */
	public void onClick(View v) {
		runAction(getAttrValue("onClick"));
	}

	@Override
	protected String getDefaultAttrValue(String name) {
		if ("previewStyle".equals(name)) {
			return "none";
		}
		return super.getDefaultAttrValue(name);
	}

	/**
	 * One image path per data source row, and a thumbnail strip for previewStyle="thumbnail".
	 */
	@Override
	public void setDataSource(CallContext callContext, String value) {
		super.setDataSource(callContext, value);
		for (int i = 0; i < imagePaths.length; i++) {
			imgCache.removeImage("gallery_" + i);
			imgCache.removeImage("thumb_" + i);
		}
		String imagePath = getAttrValue("imagePath");
		int count = (imagePath != null) ? DataSourceManager.getDataSourceNodeSize(getMomlContext().getId(), dataSourceId) : 0;
		XpathManager xpathManager = new XpathManager();
		imagePaths = new String[count];
		drawables = new Drawable[count];
		for (int i = 0; i < count; i++) {
			xpathManager.xpathSaveDataSource(getMomlContext().getId(), dataSourceId, i);
			String path = xpathManager.xpathEvaluate(getMomlContext().getId(), imagePath);
			imagePaths[i] = getMomlContext().getResFileManager().calculateResPath(getResPath(path));
		}
		galleryView.setImages(imagePaths, drawables);
		currentIndex = galleryView.getIndex();
		if (thumbnailScroll != null) {
			removeView(thumbnailScroll);
			thumbnailScroll = null;
		}
		if ("thumbnail".equals(previewStyle)) {
			addThumbnails();
		}
		loadImages();
	}

	private void addThumbnails() {
		thumbnailScroll = new HorizontalScrollView(getWindowContext());
		thumbnailScroll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
		thumbnailScroll.setBackgroundColor(0x80000000);
		thumbnailScroll.setVisibility(View.INVISIBLE);
		flickEnabled = false;
		LinearLayout row = new LinearLayout(getWindowContext());
		for (int i = 0; i < imagePaths.length; i++) {
			ImageView thumb = new ImageView(getWindowContext());
			thumb.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			thumb.setTag(String.valueOf(i));
			thumb.setOnClickListener(new GalleryThumbnailClickListener(this));
			row.addView(thumb);
		}
		thumbnailScroll.addView(row);
		addView(thumbnailScroll);
	}

	/**
	 * Requests the images around the current one, and sizes the thumbnails (a fifth of the
	 * height) and requests theirs, once the control has a size.
	 */
	private void loadImages() {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		preloadImages(this, galleryView.getIndex(), w, h);
		if (thumbnailScroll != null) {
			int size = h / 5;
			thumbnailScroll.getLayoutParams().height = size;
			LinearLayout row = (LinearLayout) thumbnailScroll.getChildAt(0);
			for (int i = 0; i < imagePaths.length; i++) {
				row.getChildAt(i).getLayoutParams().width = size;
				row.getChildAt(i).getLayoutParams().height = size;
				imgCache.requestImage(getMomlContext(), imagePaths[i], "thumb_" + i, size, size, "SHOW");
			}
			// from onSizeChanged this runs during layout, where a layout request is lost: post it
			final View strip = thumbnailScroll;
			post(new Runnable() {
				public void run() {
					strip.requestLayout();
				}
			});
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		loadImages();
	}

	@Override
	public void updateImage(String key, Drawable dw, String path) {
		if (key.equals("gallery_prev")) {
			previewView.setBackgroundDrawable(dw);
		} else if (key.startsWith("gallery_")) {
			int i = MOMLMisc.parseInt(key.substring(8));
			if (i < drawables.length) {
				drawables[i] = dw;
				galleryView.invalidate();
			}
		} else if (key.startsWith("thumb_")) {
			int i = MOMLMisc.parseInt(key.substring(6));
			if (thumbnailScroll != null && i < imagePaths.length) {
				((ImageView) ((LinearLayout) thumbnailScroll.getChildAt(0)).getChildAt(i)).setImageDrawable(dw);
			}
		} else {
			super.updateImage(key, dw, path);
		}
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		previewStyle = getAttrValue("previewStyle");
		MOMLUIBaseGallery.setIndex(galleryView, MOMLMisc.parseInt(parseLayoutAttrScript("index")));
		setDataSource(new CallContext(this), getAttrValue("dataSource"));
	}
}
