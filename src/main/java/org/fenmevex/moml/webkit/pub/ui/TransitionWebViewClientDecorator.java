/*
 * Wraps another WebViewClient and, when the WebView moves to a new history entry after its first
 * page, covers it with a bitmap snapshot of the old page in an overlay above it. Navigation
 * callbacks set the transitioning flag and show the snapshot. onPageFinished then schedules a
 * check or effect task on the container's handler, chosen by load progress. The first load is
 * handled apart: it records the history index and posts a start task. The static accessors expose
 * the same private flags and views that the callbacks use, for code such as the tasks that receive
 * this decorator.
 */
package org.fenmevex.moml.webkit.pub.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.fenmevex.moml.core.framework.TransitionCheckTask;
import org.fenmevex.moml.core.framework.TransitionEffectTask;
import org.fenmevex.moml.core.framework.TransitionManager;
import org.fenmevex.moml.core.framework.TransitionStartTask;
import org.fenmevex.moml.framework.pub.ui.WebViewClientDecorator;

public class TransitionWebViewClientDecorator extends
		WebViewClientDecorator {
	public static String TAG = "transition";

	/**
	 * Finds the child by identity among its parent's children, or returns -1 if there is no
	 * ViewGroup parent or no match. Callers add 1, so -1 inserts at index 0.
	 */
	private static int indexInParent(View child) {
		ViewParent parent = child.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup parentGroup = (ViewGroup) parent;
			for (int i = 0; i < parentGroup.getChildCount(); i++) {
				if (parentGroup.getChildAt(i) == child) {
					return i;
				}
			}
		}
		return -1;
	}

	private ViewGroup container;
	private WebView webView;
	private FrameLayout placeholder;
	private FrameLayout overlay;
	private ImageView snapshotView;
	/**
	 * Set true only through setSnapshotTaken and cleared by reset. While it is false, showSnapshot
	 * recaptures and checkTransitionEffect may schedule tasks.
	 */
	private boolean snapshotTaken = false;
	private boolean pending = false;
	/**
	 * History index recorded at the first page finish or through setLastIndex. While it is -1,
	 * onPageStarted cannot detect a history move.
	 */
	private int lastIndex = -1;
	private String lastUrl = null;

	private boolean transitioning = false;
	/**
	 * Stays true until the first doUpdateVisitedHistory or clearInitialLoad. While true, the
	 * navigation callbacks start no transition.
	 */
	private boolean initialLoad = true;
	private boolean finished = false;

	public TransitionWebViewClientDecorator(WebViewClient webViewClient,
			ViewGroup container, WebView webView) {
		super(webViewClient);
		this.container = container;
		this.webView = webView;
	}

	/**
	 * Captures the WebView at its current size. The placeholder and overlay are each created once
	 * and reused, with the overlay made visible again on later calls.
	 */
	private void showSnapshot() {
		if (!snapshotTaken) {
			Bitmap snapshot = TransitionManager
					.captureView(webView, webView.getWidth(),
							webView.getHeight());

			// This one params object is rewritten to fill the parent and shared by the
			// placeholder, image view and overlay. When both views already exist, it keeps the
			// WebView's own params and goes to the image view.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					webView.getLayoutParams());
			if (placeholder == null) {
				placeholder = new FrameLayout(container.getContext());
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				lp.height = FrameLayout.LayoutParams.FILL_PARENT;
				lp.width = FrameLayout.LayoutParams.FILL_PARENT;
				int webViewIndex = indexInParent(webView);
				container.addView(placeholder, webViewIndex + 1, lp);
			}
			if (overlay == null) {
				// black overlay that shows the captured snapshot
				overlay = new FrameLayout(container.getContext());
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				lp.height = FrameLayout.LayoutParams.FILL_PARENT;
				lp.width = FrameLayout.LayoutParams.FILL_PARENT;
				overlay.setBackgroundColor(Color.BLACK);
				snapshotView = new ImageView(container.getContext());
				// The index is read after the placeholder is added, so the overlay sits directly
				// above it. For example, with the WebView at 0 the placeholder lands at 1 and the
				// overlay at 2.
				int containerIndex = indexInParent(placeholder);
				overlay.addView(snapshotView, lp);
				container.addView(overlay, containerIndex + 1, lp);
			} else {
				snapshotView.setLayoutParams(lp);
				overlay.setVisibility(View.VISIBLE);
			}

			Drawable d = new BitmapDrawable(snapshot);
			snapshotView.setImageDrawable(d);
		}
	}

	/**
	 * The image is detached before its bitmap is recycled, so the view no longer draws it. This
	 * requires showSnapshot to have created snapshotView.
	 */
	private void recycleSnapshot(boolean setDrawableNull) {
		Drawable d = snapshotView.getDrawable();
		if (d instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) d;
			snapshotView.setImageDrawable(null);
			bd.getBitmap().recycle();
		}
	}

	/**
	 * Returns to idle so the next history move can capture a fresh snapshot. The overlay's
	 * visibility is left unchanged.
	 */
	private void reset() {
		transitioning = false;
		snapshotTaken = false;
		recycleSnapshot(false);
		pending = false;
	}

	/**
	 * Acts only once the overlay exists and before a snapshot is marked taken. A page at progress
	 * 100 gets a check task and any other gets an effect task, each delayed 500 ms.
	 */
	public void checkTransitionEffect() {
		if (overlay != null && webView != null) {
			if (!snapshotTaken) {
				if (webView.getProgress() == 100)
					container.getHandler().postDelayed(new TransitionCheckTask(this), 500);
				else
					container.getHandler().postDelayed(new TransitionEffectTask(this), 500);
			}
		}
	}
	
	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
		// The first history update only ends the initial phase. Later updates show the snapshot
		// once, because transitioning blocks repeats until reset.
		if (initialLoad) {
			initialLoad = false;

		} else if (!transitioning) {
			transitioning = true;
			showSnapshot();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (initialLoad) {
			lastIndex = webView.copyBackForwardList().getCurrentIndex();
			// new Handler() binds to the calling thread's looper.
			new Handler().postDelayed(new TransitionStartTask(this), 500);
		} else if (transitioning) {
			if (!snapshotTaken) {
				checkTransitionEffect();
			}
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		if (!initialLoad) {
			
			int currentIndex = webView.copyBackForwardList().getCurrentIndex();
			// moved to another history entry with a different url
			if ((lastIndex != -1 && currentIndex < lastIndex && !url.equals(lastUrl)) || 
				(lastIndex != -1 && currentIndex > lastIndex && !url.equals(lastUrl))) {
				transitioning = true;
				showSnapshot();
			}
			
			// Marks a page start that follows a taken snapshot. It is read and cleared through
			// isFinished and clearFinished.
			if (transitioning && snapshotTaken) {
				finished = true;
			}
		}
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {

		super.onScaleChanged(view, oldScale, newScale);
	}

	/**
	 * These static helpers read or change a decorator's private state from outside its instance
	 * methods.
	 */
	public static boolean isFinished(TransitionWebViewClientDecorator component) {
		return component.finished;
	}

	public static void clearFinished(
			TransitionWebViewClientDecorator component) {
		component.finished = false;
	}

	public static FrameLayout getPlaceholder(
			TransitionWebViewClientDecorator component) {
		return component.placeholder;
	}

	public static FrameLayout getOverlay(TransitionWebViewClientDecorator component) {
		return component.overlay;
	}

	public static void clearInitialLoad(
			TransitionWebViewClientDecorator component) {
		component.initialLoad = false;
	}

	public static boolean isPending(
			TransitionWebViewClientDecorator component) {
		return component.pending;
	}

	public static int getLastIndex(
			TransitionWebViewClientDecorator component) {
		return component.lastIndex;
	}

	public static WebView getWebView(TransitionWebViewClientDecorator component) {
		return component.webView;
	}

	public static void setSnapshotTaken(
			TransitionWebViewClientDecorator component) {
		component.snapshotTaken = true;
	}

	public static void setLastUrl(TransitionWebViewClientDecorator component,
			String url) {
		component.lastUrl = url;
	}

	public static void setLastIndex(
			TransitionWebViewClientDecorator component, int index) {
		component.lastIndex = index;
	}

	public static void setPending(TransitionWebViewClientDecorator component,
			boolean pending) {
		component.pending = pending;
	}

	public static void resetTransition(
			TransitionWebViewClientDecorator component) {
		component.reset();
	}

}
