/*
 * Builds the view object for one parsed MOML element. createLayout maps the element's name to a
 * MOMLUIFrameLayout subclass and passes the context, the parent view and this element to its
 * constructor. The lookup tries ElementRegistry first, then a class registered with the UI
 * manager, then a fixed chain of names. In that chain some views are built directly and others are
 * loaded by reflection from org.fenmevex.moml.framework.pub.ui, where a failure gives null instead
 * of an exception. getAttrValueOrTheme lets a theme supply an attribute the element leaves unset,
 * and that value decides the WINDOW case.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIAccelCoverFlow;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUIGLControl;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.fenmevex.moml.framework.pub.ui.MOMLUINavigationWindow;
import org.fenmevex.moml.framework.pub.ui.MOMLUIRadioButton;
import org.fenmevex.moml.framework.pub.ui.MOMLUIScrollView;
import org.fenmevex.moml.framework.pub.ui.MOMLUITabBar;
import org.fenmevex.moml.framework.pub.ui.MOMLUIUnknown;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWindow;

public class ElementBuildInfo extends MOMLElement {
	/**
	 * The names here do not match createLayout's chain one for one: LISTLAYOUT, SWITCH,
	 * VIEWITEMGROUP, VIEWITEM and FILEVIEW have no branch there, and CAMERA, PAINT and MAPVIEW2
	 * have a branch but are not listed.
	 */
	public static final String[] elementTypeNames = {
		"CONTAINER", 
		"WINDOW", 
		"IMAGE", 
		"BUTTON", 
		"LIST", 
		"LIST2", 
		"GROUPLIST",
		"LISTLAYOUT",
		"LABEL", 
		"EDIT", 
		"CHECKBOX", 
		"SWITCH", 
		"RADIO", 
		"TABBAR", 
		"CALENDAR", 
		"DATETIMEPICKER", 
		"NAVIGATIONCONTAINER", 
		"VIEWITEMGROUP", 
		"VIEWITEM", 
		"AR",
		"POPUP",
		"MAPVIEW",
		"SRCVIEWBUTTON",
		"PROGRESSBAR",
		"SLIDER",
		"GALLERY",
		"COVERFLOW",
		"ACCELCOVERFLOW",
		"WEBVIEW",
		"VIDEO",
		"FRAMEANIMATION",
		"FLIPIMAGE",
		"ACCELHOLEIN",
		"SPINNER",
		"RUBVIEW",
		"FILEVIEW",
		"SHAPEBUTTON",
		"SHAPELABEL",
		"SHAPEIMAGE",
		"BASE64IMAGE",
		"STYLEBUTTON"
	};

	/**
	 * Returns the element's own value for attrName, else the value from its theme, or null when
	 * neither sets it.
	 */
	private String getAttrValueOrTheme( MOMLUIFrameLayout parentView, String attrName )
	{
		String ret = getAttrValue( attrName );
		if( ret == null ){
			// The theme is found by the element's own themeId attribute together with its element
			// name; themeId may be null and is passed on unchanged.
			String themeName = getAttrValue( "themeId" );
			MOMLUIContainer documentContainer = ControlView.findDocumentContainer(parentView);
			// With no document container above parentView, no theme applies and the method returns
			// null.
			if(documentContainer != null) {
				HashMap items = documentContainer.getThemeItem( themeName, getName() );
				if( items != null ){
					// the theme value is used when the element does not set the attribute
					ret = (String)items.get( attrName );
				}
			}
		}
		return ret;
	}

	/**
	 * The class is loaded by name from org.fenmevex.moml.framework.pub.ui at runtime. It must have a
	 * public (MOMLContext, MOMLUIFrameLayout, ElementBuildInfo) constructor. A missing class or a
	 * failing constructor is printed and yields null instead of throwing.
	 */
	private MOMLUIFrameLayout createLayoutByClassName(String javaName, MOMLContext context, MOMLUIFrameLayout parentView) {
		MOMLUIFrameLayout layout = null;
		try{
			// For example, javaName MOMLUIImage loads
			// org.fenmevex.moml.framework.pub.ui.MOMLUIImage.
			Class<?> inst = Class.forName("org.fenmevex.moml.framework.pub.ui." + javaName);
			
			Constructor<?> constructor =
				inst.getConstructor(
						new Class[]{
								org.fenmevex.moml.framework.pub.core.MOMLContext.class,
								org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout.class,
								org.fenmevex.moml.core.framework.ElementBuildInfo.class });
			// The element itself goes in as the ElementBuildInfo argument, which matches the
			// constructor signature looked up above.
			layout = (MOMLUIFrameLayout)constructor.newInstance( new Object[] { 
					context, 
					parentView,
					this } );
		}catch(Exception e) {
			// Any exception leaves layout null: a missing class, a missing constructor, or an
			// exception thrown inside the constructor and wrapped by newInstance.
			e.printStackTrace();
		}
		return layout;
	}

	/**
	 * Walks the superclass chain of the activity's class. Reaching android.app.Activity returns
	 * false, reaching com.google.android.maps.MapActivity returns true, and running out of
	 * superclasses returns false. For a class that extends MapActivity, the walk sees that class,
	 * then MapActivity, and returns true before it reaches Activity. Comparing names avoids a
	 * compile-time reference to the maps class.
	 */
	private static boolean isMapActivity( Activity activity )
	{
		Class<?> clazz;
		
		clazz = activity.getClass();
		
		while(clazz != null){
			String name = clazz.getName();
			if( name != null ){
				if( name.equals("android.app.Activity") ) return false;
				
				if( name.equals("com.google.android.maps.MapActivity") ) return true;
			}
			
			clazz = clazz.getSuperclass();
		}
		
		return false;
	}
	
	/**
	 * Lookup order is ElementRegistry first, then element classes registered with the UI
	 * manager, then the built-in names below. Returns null when the element has no name or a
	 * reflective creation fails. Unmatched names give MOMLUIUnknown.
	 */
	public final MOMLUIFrameLayout createLayout(MOMLContext context, MOMLUIFrameLayout parentView ) {
		MOMLUIFrameLayout	layout=null;
		
		if (getName() == null) return null;
		
		// This is computed before any lookup, but only the MAPVIEW branch reads it.
		boolean mapActivity = isMapActivity( MOMLContextManager.getInstance().getActivity(context.getMomlView()) );
		
		String elemName = getName();
		
		// A view from the registry wins over every other lookup.
		layout = ElementRegistry.getInstance().createWindow(elemName, context, parentView, this);
		if (layout != null) {
			return layout;
		}
		
		// find registered class and create instance
		Class<?> cls = context.getUIManager().getElementClass(elemName);
		// A registered class needs the same public three-argument constructor. When reflection
		// fails, the error is printed, null is returned and the built-in names are not tried.
		if (cls != null) {
			try{
				final Constructor<?> constructor = cls.getConstructor(new Class[]{org.fenmevex.moml.framework.pub.core.MOMLContext.class, org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout.class, org.fenmevex.moml.core.framework.ElementBuildInfo.class });
				layout = (MOMLUIFrameLayout)constructor.newInstance( new Object[] { context, parentView, this } );
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		else{
		
			if (getName().equals("CONTAINER")) {
				layout = new MOMLUIContainer(context, parentView, this);
			}
			else if(getName().equals("WINDOW")) {
				// Any non-null scroll value, whether it comes from the element or from its theme,
				// selects the scroll view; the value itself is never inspected.
				String s = getAttrValueOrTheme( parentView, "scroll" );
				
				if( s != null ){
					layout = new MOMLUIScrollView(context, parentView, this);
				}else{
					layout = new MOMLUIWindow(context, parentView, this);
				}
			}
			else if(getName().equals("NAVIGATIONCONTAINER")) {
				layout = new MOMLUINavigationWindow(context, parentView, this);
			}
			else if(getName().equals("TABBAR")) {
				layout = new MOMLUITabBar(context, parentView, this);
			}
			else if(getName().equals("AR")) {
				// From here on, many types are created through createLayoutByClassName, so a class
				// that cannot be loaded or built gives null instead of an exception.
				layout = createLayoutByClassName("MOMLUIAR", context, parentView);
			}
			else if(getName().equals("IMAGE")) {
				layout = createLayoutByClassName("MOMLUIImage", context, parentView);
			}
			else if(getName().equals("LABEL")) {
				layout = new MOMLUILabel(context, parentView, this);
			}
			else if(getName().equals("EDIT")) {
				layout = createLayoutByClassName("MOMLUIEditText", context, parentView);
			}
			else if(getName().equals("BUTTON")) {
				layout = createLayoutByClassName("MOMLUIButton", context, parentView);
			}
			else if(getName().equals("POPUP")) {
				layout = createLayoutByClassName("MOMLUIPopup", context, parentView);
			}
			else if(getName().equals("LIST")) {
				layout = createLayoutByClassName("MOMLUIList", context, parentView);
			}
			else if(getName().equals("LIST2")) {
				layout = createLayoutByClassName("MOMLUIList2", context, parentView);
			}
			else if(getName().equals("GROUPLIST")) {
				layout = createLayoutByClassName("MOMLUIGroupList", context, parentView);
			}
			else if(getName().equals("CALENDAR")) {
				layout = createLayoutByClassName("MOMLUICalendar", context, parentView);
			}
			else if(getName().equals("CHECKBOX")) {
				layout = createLayoutByClassName("MOMLUICheckbox", context, parentView);
			}
			else if(getName().equals("RADIO")) {
				layout = new MOMLUIRadioButton(context, parentView, this);
			}
			else if(getName().equals("DATETIMEPICKER")) {
				layout = createLayoutByClassName("MOMLUIDateTimePicker", context, parentView);
			}
			else if(getName().equals("SRCVIEWBUTTON")) {
				layout = createLayoutByClassName("MOMLUISrcViewButton", context, parentView);
			}
			else if(getName().equals("PROGRESSBAR")) {
				layout = createLayoutByClassName("MOMLUIProgressBar", context, parentView);
			}
			else if(getName().equals("SLIDER")) {
				layout = createLayoutByClassName("MOMLUISeekBar", context, parentView);
			}
			else if(getName().equals("GALLERY")) {
				layout = createLayoutByClassName("MOMLUIGallery", context, parentView);
			}
			else if(getName().equals("COVERFLOW")) {
				// COVERFLOW is built as MOMLUIGLControl, while ACCELCOVERFLOW gets its own class.
				layout = new MOMLUIGLControl(context, parentView, this);
			}
			else if(getName().equals("ACCELCOVERFLOW")) {
				layout = new MOMLUIAccelCoverFlow(context, parentView, this);
			}
			else if(getName().equals("CAMERA")) {
				layout = createLayoutByClassName("MOMLUICamera", context, parentView);
			}
			else if(getName().equals("WEBVIEW")) {
				layout = createLayoutByClassName("MOMLUIWebView", context, parentView);
			}
			else if(getName().equals("MAPVIEW")) {
				// Inside an activity derived from MapActivity the MOMLUIMapView class is used;
				// elsewhere it is MOMLUIMapView2, the same class that MAPVIEW2 selects.
				if( mapActivity )
					layout = createLayoutByClassName("MOMLUIMapView", context, parentView);
				else
					layout = createLayoutByClassName("MOMLUIMapView2", context, parentView);
			}
			else if(getName().equals("VIDEO")) {
				layout = createLayoutByClassName("MOMLUIVideo", context, parentView);
			}
			else if(getName().equals("FRAMEANIMATION")) {
				layout = createLayoutByClassName("MOMLUIFrameAnimation", context, parentView);
			}
			else if(getName().equals("FLIPIMAGE")) {
				layout = createLayoutByClassName("MOMLUIFlipImage", context, parentView);
			}
			else if(getName().equals("ACCELHOLEIN")) {
				layout = createLayoutByClassName("MOMLUIAccelHoleIn", context, parentView);
			}
			else if(getName().equals("SPINNER")) {
				layout = createLayoutByClassName("MOMLUISpinner", context, parentView);
			}
			else if(getName().equals("CALENDAR")) {
				layout = createLayoutByClassName("MOMLUICalendar", context, parentView);
			}
			else if(getName().equals("RUBVIEW")) {
				layout = createLayoutByClassName("MOMLUIRubView", context, parentView);
			}
			else if(getName().equals("PAINT")) {
				layout = createLayoutByClassName("MOMLUIPaintView", context, parentView);
			}
			else if(getName().equals("SHAPEBUTTON")) {
				layout = createLayoutByClassName("MOMLUIShapeButton", context, parentView);
			}
			else if(getName().equals("SHAPELABEL")) {
				layout = createLayoutByClassName("MOMLUIShapeLabel", context, parentView);
			}
			else if(getName().equals("SHAPEIMAGE")) {
				layout = createLayoutByClassName("MOMLUIShapeImage", context, parentView);
			}
			else if(getName().equals("BASE64IMAGE")) {
				layout = createLayoutByClassName("MOMLUIBase64Image", context, parentView);
			}
			else if(getName().equals("MAPVIEW2")) {
				layout = createLayoutByClassName("MOMLUIMapView2", context, parentView);
			}
			else if(getName().equals("STYLEBUTTON")) {
				// STYLEBUTTON is built from the MOMLUIEffectButton class.
				layout = createLayoutByClassName("MOMLUIEffectButton", context, parentView);
			}
			else {
				// Any name not matched above gets a MOMLUIUnknown view instead of null, and this
				// includes listed names without a branch, such as LISTLAYOUT.
				layout = new MOMLUIUnknown(context, parentView, this);
			}
		}
		
		// At this point layout is null only when a reflective creation failed.
		return layout;
	}
}
