package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.GalleryScrollHandler;
import org.fenmevex.moml.core.framework.ImageLoader;

/**
 * The slide strip of a GALLERY. It draws the image at the index and its neighbours, shifted by
 * the offset of a drag or slide, each fitted into the view. A released drag is finished by
 * GalleryScrollHandler: past a quarter of the width it slides to the next or previous image,
 * otherwise it settles back.
 */
public class MOMLUIBaseGallery extends View {
	private MOMLUIGallery owner;
	private Drawable[] slots;
	private String[] imageNames;
	private int index = 0;
	private int offset = 0;
	private int speed = 1;
	private Handler scrollHandler = new GalleryScrollHandler(this);
	private float downX;
	private boolean dragging = false;
	private int touchSlop;

	public MOMLUIBaseGallery(MOMLUIGallery owner, Context context) {
		super(context);
		this.owner = owner;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * The images to show: paths and the array their drawables are loaded into, by index.
	 */
	public void setImages(String[] imageNames, Drawable[] slots) {
		this.imageNames = imageNames;
		this.slots = slots;
		index = Math.max(0, Math.min(index, slots.length - 1));
		offset = 0;
		invalidate();
	}

	public static int getIndex(MOMLUIBaseGallery g) {
		return g.index;
	}

	public static void setIndex(MOMLUIBaseGallery g, int index) {
		g.index = index;
	}

	public static Object[] getSlots(MOMLUIBaseGallery g) {
		return g.slots;
	}

	public static String[] getImageNames(MOMLUIBaseGallery g) {
		return g.imageNames;
	}

	public static int getOffset(MOMLUIBaseGallery g) {
		return g.offset;
	}

	public static void setOffset(MOMLUIBaseGallery g, int offset) {
		g.offset = offset;
	}

	public static int getSpeed(MOMLUIBaseGallery g) {
		return g.speed;
	}

	public static Handler getScrollHandler(MOMLUIBaseGallery g) {
		return g.scrollHandler;
	}

	/** The owner hears of each change of image. */
	public static MOMLUIGallery getChangeListener(MOMLUIBaseGallery g) {
		return g.owner;
	}

	public static ControlView getOwnerControl(MOMLUIBaseGallery g) {
		return g.owner;
	}

	public static MOMLUIGallery getParentView(MOMLUIBaseGallery g) {
		return g.owner;
	}

	public static ImageLoader getImageLoader(MOMLUIBaseGallery g) {
		return g.owner.imgCache;
	}

	/**
	 * At the first or last image a pending slide is dropped; the handler settles the offset.
	 */
	public static void onEdgeReached(MOMLUIBaseGallery g) {
		g.scrollHandler.removeMessages(0);
		g.scrollHandler.removeMessages(1);
	}

	/**
	 * Scrolls the owner's thumbnail strip to the thumbnail of the current image.
	 */
	public static void refreshLayout(MOMLUIBaseGallery g) {
		View strip = MOMLUIGallery.getThumbnailScroll(g.owner);
		if (strip instanceof HorizontalScrollView && ((ViewGroup) strip).getChildCount() > 0) {
			View thumb = ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(g.index);
			if (thumb != null) {
				((HorizontalScrollView) strip).smoothScrollTo(thumb.getLeft(), 0);
			}
		}
	}

	public static void updateSelection(MOMLUIBaseGallery g, int index) {
		MOMLUIGallery.setCurrentIndex(g.owner, index);
	}

	public int getIndex() {
		return index;
	}

	/**
	 * The rectangle of a bw x bh image fitted into l,t,r,b, keeping its aspect ratio, centred.
	 */
	public Rect scaleRect(int bw, int bh, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		if (bw <= 0 || bh <= 0) {
			return new Rect(l, t, r, b);
		}
		float scale = Math.min((float) w / bw, (float) h / bh);
		int sw = (int) (bw * scale);
		int sh = (int) (bh * scale);
		int x = l + (w - sw) / 2;
		int y = t + (h - sh) / 2;
		return new Rect(x, y, x + sw, y + sh);
	}

	/**
	 * Drags move the strip; a tap (no drag) is not consumed, so it reaches the click listener.
	 */
	public boolean touchEvent(MotionEvent event) {
		if (slots == null || slots.length == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (event.getX() - downX);
			if (!dragging && Math.abs(dx) < touchSlop) {
				return false;
			}
			dragging = true;
			offset = Math.max(-getWidth(), Math.min(getWidth(), dx));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				return false;
			}
			dragging = false;
			if (offset < -getWidth() / 4) {
				scrollHandler.sendEmptyMessage(0);
			} else if (offset > getWidth() / 4) {
				scrollHandler.sendEmptyMessage(1);
			} else if (offset > 0) {
				scrollHandler.sendEmptyMessage(2);
			} else if (offset < 0) {
				scrollHandler.sendEmptyMessage(3);
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		speed = Math.max(1, w / 6);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (slots == null) {
			return;
		}
		int w = getWidth();
		for (int i = index - 1; i <= index + 1; i++) {
			if (i < 0 || i >= slots.length || slots[i] == null) {
				continue;
			}
			int left = offset + (i - index) * w;
			slots[i].setBounds(scaleRect(slots[i].getIntrinsicWidth(), slots[i].getIntrinsicHeight(), left, 0, left + w, getHeight()));
			slots[i].draw(canvas);
		}
	}
}
