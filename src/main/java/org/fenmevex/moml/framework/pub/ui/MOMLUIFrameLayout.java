/*
 * A layout view that exposes its size, position, margin, visibility and close operations to script
 * through a lazily built ObjectApiInfo. Most methods forward unchanged to the base class. The
 * string setters try to parse a number for the immediate value, store the raw string in a numbered
 * layout slot (0 left, 1 top, 2 width, 3 height), and raise the update flag when the stored string
 * changes. getLayoutValue evaluates a layout expression, optionally wrapped in braces, to a float.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;

import org.fenmevex.moml.core.framework.ExpressionEvaluator;
import org.fenmevex.moml.core.framework.ActionHistoryManager;
import org.fenmevex.moml.core.framework.MOMLUIFrameLayoutBase;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.LayoutStrategy;
import org.fenmevex.moml.core.framework.LayoutType;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * 뷰 간의 Layout을 Align 시키기 위한 FrameLayout 확장 클래스
 */

public class MOMLUIFrameLayout extends MOMLUIFrameLayoutBase {

	/**
	 * Built on the first call to getObjectApiInfo and then shared.
	 */
	public static ObjectApiInfo objApiInfo = null;

	public MOMLUIFrameLayout(MOMLContext momlContext) {
		super(momlContext);
	}
	
	public MOMLUIFrameLayout(MOMLContext momlContext, MOMLUIFrameLayout parent, ElementBuildInfo eInfo) {
		super(momlContext, parent, eInfo);
	}
	
	/**
	 * Takes the text between the first "{" and the first "}", or everything after "{" when there
	 * is no closing brace. For example, "{10+5}" becomes "10+5" and "{abc" becomes "abc". Units
	 * are converted using dl and r2, the result is evaluated as a double and cast to float, and
	 * the evaluator is released before returning.
	 */
	public static float getLayoutValue(CallContext callCntx, MOMLUIFrameLayout dl, String v, int r2) {
		float r = 0f;

		int bracketBgn = 0;
		int bracketEnd = 0;

		if( (bracketBgn = v.indexOf( "{" )) >= 0 ) {
			if( (bracketEnd = v.indexOf( "}" )) >= 0 ) {
				v = v.substring( bracketBgn + 1, bracketEnd );
			}
			else {
				v = v.substring( bracketBgn + 1 );	
			}
		}


		ExpressionEvaluator eval = new ExpressionEvaluator(dl.getMomlContext(), callCntx, null);
		r = (float) eval.evalDouble(ActionHistoryManager.convertUnitsInString( v, dl, r2 ));
		eval.release();

		return r;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("",  "1.0.0", "1.0.0", "",	MOMLUIFrameLayout.class.getSuperclass());
			// Each entry maps a script name to a Java method: width through bottom go to the
			// getMOML getters, and the set names go to the setMomlLayout methods.
			objApiInfo.registerMethod("width", "getMOMLWidth", true, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("height", "getMOMLHeight", true, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("left", "getMOMLLeft", true, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("top", "getMOMLTop", true, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("right", "getMOMLRight", true, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("bottom", "getMOMLBottom", true, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("visible", "MomlVisibility", "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setWidth", "setMomlLayoutWidth", 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setHeight", "setMomlLayoutHeight", 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setLeft", "setMomlLayoutLeft", 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setTop", "setMomlLayoutTop", 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setMargin", "setMomlLayoutMargin", true ,1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("close", "momlClose", 0, "1.0.0", "1.0.0", "");
		}
		return objApiInfo;
	}

	/**
	 * An overload of addView for this type that forwards to the base addView.
	 */
	public void addView(MOMLUIFrameLayout v) {
		super.addView(v);
	}
	
	/**
	 * The following getters and setters forward unchanged to the base class.
	 */
	public float getMOMLBottom(CallContext callTree) {
		return super.getMOMLBottom(callTree);
	}

	public float getMOMLHeight(CallContext callTree) {
		return super.getMOMLHeight(callTree);
	}
	
	public float getMOMLLeft(CallContext callTree) {
		return super.getMOMLLeft(callTree);
	}

	public float getMOMLRight(CallContext callTree) {
		return super.getMOMLRight(callTree);
	}

	public float getMOMLTop(CallContext callTree) {
		return super.getMOMLTop(callTree);
	}

	public float getMOMLWidth(CallContext callTree) {
		return super.getMOMLWidth(callTree);
	}

	public MOMLContext getMomlContext() {
		return super.getMomlContext();
	}

	public String getMomlVisibility() {
		return super.getMomlVisibility();
	}

	public MOMLUIFrameLayout getNextView() {
		return super.getNextView();
	}

	public MOMLUIContainer getParentContainer() {
		return super.getParentContainer();
	}

	public MOMLUIFrameLayout getParentView() {
		return super.getParentView();
	}

	public MOMLUIFrameLayout getPrevView() {
		return super.getPrevView();
	}

	public float getTypeRatio(int ratio) {
		return super.getTypeRatio(ratio);
	}

	public Context getWindowContext() {
		return super.getWindowContext();
	}

	public boolean momlClose() {
		return super.momlClose();
	}

	public void setMOMLHeight(float height) {
		super.setMOMLHeight(height);
	}

	public void setMOMLLeft(float left) {
		super.setMOMLLeft(left);
	}

	public void setMOMLTop(float top) {
		super.setMOMLTop(top);
	}

	public void setMOMLWidth(float width) {
		super.setMOMLWidth(width);
	}

	/**
	 * 지정한 높이를 변경할 수 있는 API
	 * @param h
	 */
	public void setMomlLayoutHeight(String h) {		
		// A numeric string sets the height at once; a non-numeric one leaves it unchanged but is
		// still stored in slot 3. Calling setHeight("100") twice raises the update flag only the
		// first time.
		try {
			super.setMOMLHeight(Float.parseFloat(h));
	} catch (NumberFormatException e) {
				}
		if( !getLayoutValueStr( 3 ).equals( h ) ) {
			setLayoutValueStr( 3, h );
			setUpdateFlag(true);
		}
	}
	
	/**
	 * 지정한 위치를 변경할 수 있는 API
	 * @param lv
	 */
	public void setMomlLayoutLeft(String lv) {
		// Applies only when the real layout type is the relative type name; under any other type
		// the call is ignored entirely.
		if( LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()]
              .equals( getRealLayoutType() ) ) {
			try {
				super.setMOMLLeft(Float.parseFloat(lv));
		} catch (NumberFormatException e) {
					}
			if ( !getLayoutValueStr( 0 ).equals( lv ) ) {
				setLayoutValueStr( 0, lv );
				setUpdateFlag(true);
			}
		}
	}
	
	/**
	 * 지정한 여백을 변경할 수 있는 API
	 * @param callCntx
	 * @param l
	 */
	public void setMomlLayoutMargin(CallContext callCntx, String l) {
		// Unlike the other setters, this one raises the update flag on every call without
		// comparing against the old value.
		super.setLayoutMargin(l);
		setUpdateFlag(true);
	}

	/**
	 * 지정한 위치를 변경할 수 있는 API
	 * @param tv
	 */
	public void setMomlLayoutTop(String tv) {	
		// Same rule as setMomlLayoutLeft, but using slot 1.
		if( LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()]
              .equals( getRealLayoutType() ) ) {
			try {
				super.setMOMLTop(Float.parseFloat(tv));
		} catch (NumberFormatException e) {
					}
			if ( !getLayoutValueStr( 1 ).equals( tv ) ) {
				setLayoutValueStr( 1, tv );
				setUpdateFlag(true);
			}
		}
	}
	
	/**
	 * 지정한 너비를 변경할 수 있는 API
	 * @param w
	 */
	public void setMomlLayoutWidth(String w) {
		// Same pattern as setMomlLayoutHeight, but using slot 2.
		try {
			super.setMOMLWidth(Float.parseFloat(w));
	} catch (NumberFormatException e) {
					}
		if ( !getLayoutValueStr( 2 ).equals( w ) ) {
			setLayoutValueStr( 2, w );
			setUpdateFlag(true);
		}
	}
	
	/**
	 * 화면의 가시화 상태를 변경할 수 있는 API
	 * @param visibility
	 */
	public void setMomlVisibility(String visibility) {
		super.setMomlVisibility(visibility);
	}
}
