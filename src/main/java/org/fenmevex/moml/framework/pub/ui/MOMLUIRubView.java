/*
 * Hosts rub areas and a single hand marker as image views inside a window, each positioned and
 * sized by a RubHotspot. setChildElement builds the hotspots from RUBAREA and HAND children and
 * lays them out. onLayout, requestImageLoading and updateImage keep their views laid out and their
 * images matched by key: "rubImg" plus the area's list index, or "objectImg" for the hand. A touch
 * listener is attached at initial update, and the static accessors expose the image cache, the
 * hand, the touch time and the area list.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.ImageLoader;
import org.fenmevex.moml.core.framework.RubTouchListener;
import org.fenmevex.moml.core.framework.RubHotspot;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIRubView extends MOMLUIWindow {
	public static ObjectApiInfo objApiInfo;
	
	/**
	 * Rub areas in child order; the index of each area is part of its image key.
	 */
	private ArrayList rubAreas;
	private RubHotspot hand;
	private long touchTime;
	
	public MOMLUIRubView(MOMLContext context, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(context, parent, element);
		
		rubAreas = new ArrayList();
		// Placeholder hand, shown hidden until a HAND child replaces it or showHand is called.
		hand = new RubHotspot(this, 10, 10, 10, 10, "#FF0000");
		RubHotspot.setImageView(hand, new ImageView(getContext()));
		addView(RubHotspot.getImageView(hand));
		RubHotspot.getImageView(hand).setVisibility(View.INVISIBLE);
	}
	
	public static ImageLoader getImgCache(MOMLUIRubView view) {
		return view.imgCache;
	}
	
	public static void setTouchTime(MOMLUIRubView view, long touchTime) {
		view.touchTime = touchTime;
	}
	
	public static RubHotspot getHand(MOMLUIRubView view) {
		return view.hand;
	}
	
	public static long getTouchTime(MOMLUIRubView view) {
		return view.touchTime;
	}
	
	public static ArrayList getRubAreas(MOMLUIRubView view) {
		return view.rubAreas;
	}
	
	public static ObjectApiInfo getObjectApiInfo(){
		if(objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("RUBVIEW", "1.1.0", "1.1.0", "", MOMLUIRubView.class.getSuperclass());			
			objApiInfo.registerMethod("reset", null, 0, "1.1.0", "1.1.0", "");			
			objApiInfo.registerMethod("showHand", null, 0, "1.1.0", "1.1.0", "");
		}
		return objApiInfo;
	}
	
	@Override
	protected final void onInitialUpdate() {
		super.onInitialUpdate();
		setOnTouchListener(new RubTouchListener(this));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// Every area is shown on each layout pass, but its position is recomputed only when bounds
		// change.
		for(int i = 0; i < rubAreas.size(); i++) {
			((RubHotspot)rubAreas.get(i)).show();
			if(changed) {
				((RubHotspot)rubAreas.get(i)).updateLayout();
			}
		}
	}
	
	@Override
	protected final void requestImageLoading() {
		super.requestImageLoading();
		for(int i = 0; i < rubAreas.size(); i++) {
			((RubHotspot)rubAreas.get(i)).showImage("rubImg" + i);
		}
		hand.showImage("objectImg");
	}
	
	public void reset() {
		for(int i = 0; i < rubAreas.size(); i++) {
			((RubHotspot)rubAreas.get(i)).dwellTime = 0;
		}
	}
	
	@Override
	public void setChildElement(ElementBuildInfo element, String path, int type) {
		// Area-level onRub, onTouchIn and onTouchOut serve as fallbacks for areas that lack their
		// own handler.
		String rubEvent = element.getAttrValue("onRub");
		String touchInEvent = element.getAttrValue("onTouchIn");
		String touchOutEvent = element.getAttrValue("onTouchOut");
		for(int i = 0; i < element.getItemSize(); i++) {
			ElementBuildInfo child = (ElementBuildInfo)element.getItem(i);
			// Each child needs a layout of at least four comma-separated numbers, read as left,
			// top, width and height; for example "10,20,100,50" places a 100 by 50 area at 10, 20.
			String[] param = child.getAttrValue("layout").split(",");
			float l = Float.parseFloat(param[0]);
			float t = Float.parseFloat(param[1]);
			float w = Float.parseFloat(param[2]);
			float h = Float.parseFloat(param[3]);
			String defaultImg = child.getAttrValue("defaultImg");
			RubHotspot hotspot = new RubHotspot(this, l, t, w, h, defaultImg);
			
			String duration = child.getAttrValue("duration");
			// An empty or missing duration gives a dwell threshold of 1000.
			if(MOMLMisc.isNotEmpty(duration)) {
				hotspot.dwellThreshold = Float.parseFloat(duration);
			} else {
				hotspot.dwellThreshold = 1000.0f;
			}
			
			// Every child gets an image view, including children that are neither RUBAREA nor
			// HAND.
			RubHotspot.setImageView(hotspot, new ImageView(getContext()));
			addView(RubHotspot.getImageView(hotspot));
			
			if(child.getName().equals("RUBAREA")) {
				rubAreas.add(hotspot);
				
				hotspot.dwellAction = child.getAttrValue("onRub");
				if(!MOMLMisc.isNotEmpty(hotspot.dwellAction)) {
					hotspot.dwellAction = rubEvent;
				}
				
				hotspot.enterAction = child.getAttrValue("onTouchIn");
				if(!MOMLMisc.isNotEmpty(hotspot.enterAction)) {
					hotspot.enterAction = touchInEvent;
				}
				
				hotspot.leaveAction = child.getAttrValue("onTouchOut");
				if(!MOMLMisc.isNotEmpty(hotspot.leaveAction)) {
					hotspot.leaveAction = touchOutEvent;
				}
			} else if(child.getName().equals("HAND")) {
				// A HAND child becomes the hand and starts hidden; the placeholder's image view
				// stays attached.
				hand = hotspot;
				RubHotspot.getImageView(hotspot).setVisibility(View.INVISIBLE);
			}
		}
		
		// Lays out all areas and the hand once after every child has been built.
		for(int i = 0; i < rubAreas.size(); i++) {
			((RubHotspot)rubAreas.get(i)).updateLayout();
		}
		
		hand.updateLayout();
	}
	
	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
	}
	
	/**
	 * Positions the hand and then makes it visible.
	 */
	public void showHand() {
		if(hand != null) {
			hand.updateLayout();
			hand.show();
		}
	}
	
	@Override
	public void updateImage(String resKey, Drawable drawable, String imgPath) {
		// The base class handles the image first, then any area whose key matches gets it as its
		// background.
		super.updateImage(resKey, drawable, imgPath);
		
		for(int i = 0; i < rubAreas.size(); i++) {
			if(resKey.equals("rubImg" + i)) {
				RubHotspot.getImageView((RubHotspot)rubAreas.get(i)).setBackgroundDrawable(drawable);
			}
		}
		
		// The "objectImg" key is the hand's image.
		if(resKey.equals("objectImg")) {
			RubHotspot.getImageView(hand).setBackgroundDrawable(drawable);
		}
	}
}
