/*
 * Wraps a window's children in a scrolling container picked from its "scroll" attribute.
 * setMOMLAttribute parses the mode and runs the base setup. It then calls createInnerWindow, which
 * builds an inner MOMLUIWindow and places it, inside a wrap-content LinearLayout, in a ScrollView,
 * HorizontalScrollView or TwoDScrollView that fills this view. Later setChildElement calls pass
 * children to that inner window and give it a layout built from layoutSize. In two-dimension mode
 * verticalScrollView and horizontalScrollView both point at the same TwoDScrollView.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.HashMap;
import java.util.Map;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.ui.TwoDScrollView;

public class MOMLUIScrollView extends MOMLUIWindow {
	private MOMLUIWindow innerWindow = null;
	public static ObjectApiInfo objApiInfo = null;
	/**
	 * Stays 0 until parseScrollMode matches, then 1 is vertical, 2 horizontal and 3 two-dimension.
	 * With 0, createInnerWindow builds no scroller, so the inner window is not put into any view
	 * there.
	 */
	private int scrollMode;
	private boolean scrollBarVisible;
	private MOMLContext momlContext;
	/**
	 * Null unless the matching scroller was built, so momlScrollTo and setScrollBarVisible check
	 * for null before using it.
	 */
	private View verticalScrollView;
	private View horizontalScrollView;
	/**
	 * Width and height handed to the inner window as its layout. The scroll axis stays "auto" so
	 * the content can grow past the viewport.
	 */
	private String layoutSize = "auto,auto";


	public MOMLUIScrollView(MOMLContext momlContext, ElementBuildInfo element) {
		this(momlContext, null, element);
		this.momlContext = momlContext;
	}

	public MOMLUIScrollView(MOMLContext momlContext, MOMLUIFrameLayout frame, ElementBuildInfo element) {
		super(momlContext, frame, element);
		this.momlContext = momlContext;
	}

	private void createInnerWindow() {
		if (innerWindow == null) {
			innerWindow = new MOMLUIWindow(momlContext);

			// Vertical mode keeps this view's layout value at index 2 and sets the second part to
			// auto: a value of "320" gives "320,auto". Horizontal mode does the reverse, using
			// index 3 in the second part.
			if (scrollMode == 1) { // vertical
				this.layoutSize = getLayoutValueStr(2) + ",auto";
				addVerticalScroller();
			} else if (scrollMode == 2) { // horizontal
				this.layoutSize = "auto," + getLayoutValueStr(3);
				addHorizontalScroller();
			} else if (scrollMode == 3) { // twoDim
				this.layoutSize = "auto,auto";
				addTwoDimScroller();
			}


		}

		// Links the inner window back to this view and records it as a child. This runs on every
		// call, even when the window already existed.
		innerWindow.superView = this;
		childViews.add(innerWindow);

		// The inner window gets a fresh element that carries this view's document id and holds
		// this view's element nested inside it.
		innerWindow.uiElement= new ElementBuildInfo();
		uiElement.setName("WINDOW");

		innerWindow.setId(momlContext.getGeneratedId(uiElement.getName()));
		innerWindow.setAlign(getAttrValue("align"));

		innerWindow.uiElement.setDocumentId(uiElement.getDocumentId());
		innerWindow.uiElement.addElement( uiElement );
	}

	/**
	 * The value must be non-null because contains is called on it directly. A value that matches
	 * nothing leaves scrollMode unchanged.
	 */
	private void parseScrollMode(String scroll) {
		// Checked first, so any value containing "|", such as "vertical|horizontal", selects
		// two-dimension mode.
		if (scroll.contains("|")) { // For two dim
			scrollMode = 3;
		} else if ("vertical".equals(scroll)) {
			scrollMode = 1;
		} else if ("horizontal".equals(scroll)) {
			scrollMode = 2;
		}
	}

	private void addVerticalScroller() {
		Context context = momlContext.getMomlView().getContext();

		ScrollView scrollView = new ScrollView(context);
		this.verticalScrollView = scrollView;

		// The scroller fills this frame, and the LinearLayout below wraps its content so it can
		// grow past the visible area. A ScrollView takes a single direct child, which is why
		// innerWindow sits inside that wrapper.
		verticalScrollView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(verticalScrollView);


		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.addView(innerWindow);
		scrollView.addView(layout);

	}

	private void addHorizontalScroller() {
		Context context = momlContext.getMomlView().getContext();

		HorizontalScrollView scrollView = new HorizontalScrollView(context);
		this.horizontalScrollView = scrollView;

		horizontalScrollView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(horizontalScrollView);

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layout.addView(innerWindow);
        scrollView.addView(layout);

	}

	private void addTwoDimScroller() {
		Context context = momlContext.getMomlView().getContext();
		TwoDScrollView scrollView = new TwoDScrollView(context);
		scrollView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(scrollView);

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.addView(innerWindow);
		scrollView.addView(layout);

		this.horizontalScrollView = scrollView;
		this.verticalScrollView = scrollView;
	}

	/**
	 * Built once and kept in the static field for all instances. It registers "WINDOW" with
	 * MOMLUIWindow as the parent class, exposes the scrollBarVisible property and maps the
	 * two-argument script call "scrollTo" to momlScrollTo.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		if(objApiInfo == null) {
	        objApiInfo = ObjectApiInfo.createObjectApiInfo(
	        		"WINDOW",
	                "1.0.0",
	                "1.0.0",
	                "",
	                MOMLUIScrollView.class.getSuperclass());
	        objApiInfo.registerProperty(
	        		"scrollBarVisible",
                    null,
                    "1.0.0",
                    "1.0.0",
                    "");

	        objApiInfo.registerMethod(
	        		"scrollTo",
	                "momlScrollTo",
	                false,
	                2,
	                "1.1.1",
	                "1.1.1",
	                "");
		}
		return objApiInfo;
	}

	public boolean getScrollBarVisible() {
		return scrollBarVisible;
	}

	/**
	 * Scales script coordinates by the parent ratios and then truncates them: posX 100 with a
	 * width ratio of 1.5 becomes 150, and with 0.99 it becomes 99. In two-dimension mode both
	 * fields hold the same view, so that view gets scrollTo twice with the same values.
	 */
	public void momlScrollTo(int posX, int posY) {
		posX = (int)(posX * getParentWidthRatio());
		posY = (int)(posY * getParentHeightRatio());

		if (verticalScrollView != null) {
			verticalScrollView.scrollTo(posX, posY);
		}
		if (horizontalScrollView != null) {
			horizontalScrollView.scrollTo(posX, posY);
		}
	}

	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setBackgroundSound() {
	}

	/**
	 * Children are forwarded to the inner window, which needs createInnerWindow to have run first. The inner
	 * window then gets this view's align and a layout of layoutSize, with a "0,0," origin added
	 * when align is missing or relative.
	 */
	@Override
	public void setChildElement(ElementBuildInfo childElement, String documentName, int outerDataRowPos) {
		innerWindow.setChildElement(childElement, documentName, parentDataSourcePos);

		HashMap<String, String> layoutAttrs = new HashMap<String, String>();

		String alignVal = getAttrValue("align");
		layoutAttrs.put("align", alignVal);

		if (alignVal == null || alignVal.contains("relative")) {
			layoutAttrs.put("layout", "0,0," + this.layoutSize);
		} else {
			layoutAttrs.put("layout", this.layoutSize);
		}

		innerWindow.setLayoutAttrs(layoutAttrs);

		innerWindow.setMOMLAttribute();
	}

	@Override
	protected void setMOMLAttribute() {
		// Scroll mode must be parsed before createInnerWindow, which reads it to build the matching scroller.
		String scrollType = getAttrValue("scroll");
		parseScrollMode(scrollType);
		
		super.setMOMLAttribute();
		createInnerWindow();

		// Runs after createInnerWindow so the scroller views exist to receive the scrollbar settings.
		String scrollBarVisible = getAttrValue("scrollBarVisible");
		setScrollBarVisible(scrollBarVisible);
		setBackgroundSound();
	}

	/**
	 * Null leaves everything unchanged. Boolean.parseBoolean gives true only for "true" in any
	 * letter case, so any other text hides the bars, and fading follows the same flag.
	 */
	public void setScrollBarVisible(String value) {
		if (value == null) {
			return;
		}

		try {
			scrollBarVisible = Boolean.parseBoolean(value);
			// Skipped in two-dimension mode, where this field holds a TwoDScrollView.
			if (verticalScrollView != null && !(verticalScrollView instanceof TwoDScrollView)) {
				verticalScrollView.setVerticalScrollBarEnabled(scrollBarVisible);
				verticalScrollView.setScrollbarFadingEnabled(scrollBarVisible);
			}
			if (horizontalScrollView != null && !(verticalScrollView instanceof TwoDScrollView)) {
				horizontalScrollView.setHorizontalScrollBarEnabled(scrollBarVisible);
				horizontalScrollView.setScrollbarFadingEnabled(scrollBarVisible);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
