/*
 * Plays a sequence of images in one ImageView, holding each frame for its own delay.
 * onInitialUpdate builds the frame list from child items, then starts playback or shows frame 0
 * according to the visible and autoStart attributes. Images are requested from the image cache
 * only when a frame is needed. nextFrame loads the following index and schedules a delayed
 * FrameAnimationRunnable when that frame's drawable is already present; otherwise applyImageUpdate
 * schedules it when the image arrives. The timerPending and hidden flags gate scheduling, and
 * updateImage moves callbacks from other threads onto the thread that created the control.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.StateDrawables;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.FrameAnimationRunnable;
import org.fenmevex.moml.core.framework.FrameUpdateTask;
import org.fenmevex.moml.core.framework.ImageEntry;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIFrameAnimation extends ControlView {

	/**
	 * Status strings passed to the image cache; a hide status also sets hidden in
	 * setFramesVisibility.
	 */
	public static final String IMG_CACHE_HIDE = "HIDE";
	public static final String IMG_CACHE_SHOW = "SHOW";

	public static ObjectApiInfo objApiInfo = null;

	private ImageView frameView;
	/**
	 * Holds ImageEntry objects, where name is the resolved source path, kind is the delay in
	 * milliseconds and drawable stays null until loaded.
	 */
	private ArrayList frames;
	/**
	 * Recomputed from frames.size() in onInitialUpdate, so it can be smaller than the item count
	 * when items have an empty src.
	 */
	private int frameCount = 0;
	/**
	 * -1 means no frame is selected, both before playback starts and after a non-repeating run
	 * ends.
	 */
	private int currentFrame = -1;
	private boolean hidden;			// true if not visible
	private boolean removed;		// true if removed
	private boolean timerPending;	// true if a runnable is posted that will load the next frame
	private boolean running;		// true if moving through the frames

	/**
	 * Records the constructing thread so that updateImage can detect calls from other threads.
	 */
	private long threadId = Thread.currentThread().getId();
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so posts made through it
	 * run on that thread.
	 */
	private Handler handler = new Handler();

	public MOMLUIFrameAnimation(MOMLContext ctx, MOMLUIFrameLayout parent, ElementBuildInfo eInfo) {
		super(ctx, parent, eInfo);
		frameView = new ImageView(getContext());
		this.addView(frameView);

		frames = new ArrayList();
	}

	/**
	 * For example, "frameAnimation_3" gives 3. Any other prefix, or a non-numeric suffix, gives
	 * -1.
	 */
	private static int frameIndexOf(String key) {
		if( key.startsWith("frameAnimation_") ) {
			try {
				return Integer.parseInt(key.substring("frameAnimation_".length()));
			} catch( NumberFormatException e ) {

			}
		}
		return -1;
	}

	/**
	 * Posts the runnable after the current frame's delay, e.g. 100 ms by default. It posts nothing
	 * while hidden, while a post is already pending, or when no valid frame is selected.
	 */
	private void scheduleNextFrame() {
		if( hidden || timerPending ) {
			return;
		}

		if( currentFrame < 0 || frameCount <= currentFrame ) {
			return;
		}

		ImageEntry cur = (ImageEntry) frames.get(currentFrame);

		Handler handler = new Handler();
		handler.postDelayed(new FrameAnimationRunnable(this), cur.kind);

		timerPending = true;
	}

	private void applyImageUpdate(String btnKey, Drawable drawable, String path) {
		super.preUpdateImage(btnKey, drawable);

		// The frame's slot is recovered from the cache key that requestImage or loadFrame built.
		int index = frameIndexOf(btnKey);
		if( index != -1 ) {
			((ImageEntry) frames.get(index)).drawable = drawable;

			// This is the path that restarts the timer for a frame that was still loading when
			// nextFrame chose it.
			if( currentFrame == index && running ) {
				scheduleNextFrame();
			}
		}

		if( currentFrame >= 0 ) {
			// A pressedImg arrival also redraws the current frame, so that setFrameDrawable can
			// wrap it with the pressed drawable.
			if(currentFrame == index || btnKey.equals("pressedImg")) {
				ImageEntry cur = (ImageEntry) frames.get(currentFrame);
				setFrameDrawable(cur.drawable);
			}
		}

		super.postUpdateImage(btnKey, path);
	}

	/**
	 * Re-requests the current frame's image, sized to the layout params; it does nothing once
	 * removed or when no frame is selected.
	 */
	private void requestCurrentFrame() {
		if( !removed ) {
			if( currentFrame < 0 ) {
				return;
			}

			ImageEntry cur = (ImageEntry) frames.get(currentFrame);
			imgCache.requestImage(getMomlContext(), cur.name, "frameAnimation_"
					+ currentFrame, this.getLayoutParams().width, this.getLayoutParams().height, IMG_CACHE_SHOW);
		}
	}

	/**
	 * Showing clears hidden and fetches only the current frame. Any other status sets hidden and
	 * passes that status to loadImage for every frame.
	 */
	private void setFramesVisibility(String status) {
		if( status.equals( IMG_CACHE_SHOW ) ) {
			hidden = false;
			requestCurrentFrame();
		}
		else {
			hidden = true;
			for (int i = 0; i < frameCount; i++) {
				ImageEntry ae = (ImageEntry) frames.get(i);
				imgCache.loadImage(ae.name, "frameAnimation_" + i, status);
			}
		}
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("FRAMEANIMATION",  "1.1.2", "1.0.5", "",	MOMLUIFrameAnimation.class.getSuperclass());
			// Script names start and stop map onto animationStart and animationStop.
			objApiInfo.registerMethod("start", "animationStart", 0, "1.0.5", "1.0.5", "");
			objApiInfo.registerMethod("stop", "animationStop", 0, "1.0.5", "1.0.5", "");
			objApiInfo.registerProperty("autoStart", null, "1.1.2", "1.1.2", "");
			objApiInfo.registerProperty("repeat", null, "1.1.2", "1.1.2", "");
		}
		return objApiInfo;
	}

	/**
	 * 애니메이션을 시작할 수 있는 API
	 */
	public void animationStart() {
		// The guard ignores repeated starts. Playback resumes from currentFrame + 1, so a stop and
		// restart continues rather than rewinding.
		if(!running) {
			running = true;
			nextFrame();
		}
	}

	/**
	 * 애니메이션을 멈출 수 있는 API
	 */
	public void animationStop() {
		// Only clears the flag. The frame on screen stays, and nextFrame loads nothing further
		// while running is false.
		running = false;
	}

	@Override
	protected final String getDefaultAttrValue(String attrKey) {
		return null;
	}

	@Override
	public float getMOMLAutoSize(int momlLayoutType) {
		float v = super.getMOMLAutoSize(momlLayoutType);

		// Layout types 2 and 3 take the measured width and height of the inherited image view;
		// other types keep the base value.
		if ( momlLayoutType == 2 ) {
			v = getImgView().getMeasuredWidth();
		} else if ( momlLayoutType == 3 ) {
			v = getImgView().getMeasuredHeight();
		}
		return v;
	}

	/**
	 * 필요한 경우 강제적 load를 할 수 있는 API
	 * @param n
	 */
	public void loadFrame(int n) {
		if(removed){
			return;
		}

		// Out-of-range indexes and the frame already selected are ignored, so this cannot force a
		// redraw of the current frame.
		if( n < 0 || n >= frameCount || currentFrame == n ) {
			return;
		}

		currentFrame = n;
		ImageEntry cur = (ImageEntry) frames.get(n);
		// When the image is not cached yet, it is drawn later by applyImageUpdate once the request
		// completes.
		if( cur.drawable == null ) {
			imgCache.requestImage(getMomlContext(), cur.name, "frameAnimation_" + n, this.getLayoutParams().width, this.getLayoutParams().height, IMG_CACHE_SHOW);
		} else {
			setFrameDrawable(cur.drawable);
		}
	}

	public void nextFrame() {
		int next = 0;

		// Past the last frame, playback stops and resets to -1 unless repeat is set to something
		// other than "false"; in that case next stays 0 and the sequence wraps. With 3 frames,
		// currentFrame 2 and repeat="true", the next frame is 0.
		if ((currentFrame + 1) >= frameCount) {
			if (!MOMLMisc.isNotEmpty(getAttrValue("repeat"))) {
				currentFrame = -1;
				running = false;
				return;
			} else if (getAttrValue("repeat").equals("false")) {
				currentFrame = -1;
				running = false;
				return;
			}
		} else {
			next = currentFrame + 1;
		}

		// With no frames and repeat="true", loadFrame(0) returns at once and currentFrame stays
		// -1, so nothing is scheduled.
		if (running) {
			loadFrame(next);
			// A frame still loading is scheduled by applyImageUpdate when its image arrives.
			if (currentFrame == next && ((ImageEntry) frames.get(next)).drawable != null) {
				scheduleNextFrame();
			}
		}
	}

	@Override
	protected final void onInitialUpdate() {
		super.onInitialUpdate();

		frameCount = uiElement.getItemSize();

		for (int i = 0; i < uiElement.getItemSize(); i++) {
			ElementBuildInfo item = (ElementBuildInfo) uiElement.getItem(i);
			String src = MOMLMisc.resolveUrl( uiElement.getRelativePath(), item.getAttrValue("src"));
			if( src == null || src.equals("") )
				continue;
			ImageEntry ae = new ImageEntry();
			String duration = item.getAttrValue("duration");
			ae.name = src;
			ae.kind = 100;
			if( MOMLMisc.isNotEmpty( duration ) ) {
				ae.kind = Integer.parseInt(duration);
			}
			frames.add(ae);
		}
		// Entries with an empty src were skipped, so the count is taken from the list actually
		// built.
		frameCount = frames.size();

		// When visible is null or "visible", autoStart null or "true" starts playback; otherwise
		// frame 0 is shown without running.
		String visible = getAttrValue("visible");
		if( visible == null || visible.equals("visible") ) {
			String autoStart = getAttrValue("autoStart");
			if( autoStart == null || autoStart.equals("true") ) {
				animationStart();
			}
			else {
				loadFrame(0);
			}
		}
		else {
			String autoStart = getAttrValue("autoStart");
			if( (autoStart == null || autoStart.equals("true")) && frameCount > 0 ) {
				// While not visible, this only marks the animation as running at frame 0. The
				// image is fetched when a later show calls requestCurrentFrame, and its arrival
				// starts the timer through applyImageUpdate.
				running = true;
				currentFrame = 0;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void remove() {
		// Set before the base removal so that loadFrame and requestCurrentFrame stop requesting
		// images.
		removed = true;
		super.remove();
	}

	@Override
	public void setChildElement(ElementBuildInfo elemInfo, String parentGroupName, int flags) {
		// Child elements are not built as views; the frames come from the items read in
		// onInitialUpdate.
		;
	}

	public void setFrameDrawable(Drawable drawable) {
		String pressed = getAttrValue("pressedImg");
		// The frame is combined with the pressed image only when pressedImg is set and its
		// drawable has loaded.
		if (pressed != null && !pressed.equals("") && pressedDw != null) {
			drawable = StateDrawables.createFocusDrawable(drawable, pressedDw);
		}

		frameView.setBackgroundDrawable(null);
		frameView.setBackgroundDrawable(drawable);
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		// Touches are taken on the inner frame view rather than on the control itself.
		setTouchListener(frameView);
	}

	@Override
	public void setMomlVisibility(String value) {
		super.setMomlVisibility(value);
		if (value != null) {
			// The effective value after the base handling decides the outcome; values other than
			// "invisible" and "visible" change nothing.
			value = getMomlVisibility();
			if (value.equals("invisible")) {
				setFramesVisibility(IMG_CACHE_HIDE);
			}
			else if (value.equals("visible")) {
				setFramesVisibility(IMG_CACHE_SHOW);
			}
		}
	}

	@Override
	public void setPreVisibility(ControlView elem, int originVisibility, int originLayoutWidthType, int originLayoutHeightType) {
		super.setPreVisibility(elem, originVisibility, originLayoutWidthType,
				originLayoutHeightType);
		// Ignored before the initial update. When all three origin values are 0 the frames are
		// shown; any non-zero value hides them.
		if (isInitialUpdated) {
			if ( originVisibility == 0
					&& originLayoutWidthType == 0
					&& originLayoutHeightType == 0 ) {
				setFramesVisibility(IMG_CACHE_SHOW);
			} else {
				setFramesVisibility(IMG_CACHE_HIDE);
			}
		}
	}

	@Override
	public void updateImage(String btnKey, Drawable drawable, String path) {
		// A call from another thread is posted to the constructing thread through handler; a call
		// on that thread is applied at once.
		if (Thread.currentThread().getId() != threadId) {
			FrameUpdateTask p = new FrameUpdateTask(this);
			handler.post(p.setFrame(btnKey, drawable, path));
		} else {
			applyImageUpdate(btnKey, drawable, path);
		}
	}

	/**
	 * Static hooks that give code outside the instance access to timerPending, hidden and
	 * applyImageUpdate.
	 */
	public static boolean isTimerPending(MOMLUIFrameAnimation a) { return a.timerPending; }
	public static void clearTimerPending(MOMLUIFrameAnimation a) { a.timerPending = false; }
	public static boolean isHidden(MOMLUIFrameAnimation a) { return a.hidden; }
	public static void applyImageUpdate(MOMLUIFrameAnimation a, String key, Drawable d, String path) { a.applyImageUpdate(key, d, path); }
}
