/*
 * Bridges an MOMLUIGLControl to a native GL control. create makes the native object and keeps its
 * id in handle; init, render, touch, texture and destroy calls forward that id. The remaining
 * public methods pass straight through to the Java control, so they need create to have been given
 * a non-null control first. callObjectFunction turns its arguments into strings and copies the
 * native result back only on success.
 */
package org.fenmevex.moml.framework.gl;

import java.util.ArrayList;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.FunctionHandler;
import org.fenmevex.moml.framework.pub.ui.MOMLUIGLControl;

public class MOMLUIGLControlNative implements FunctionHandler {
	// for native
	static {
		// Loads the same library as MOMLTransitionNative; a second load of the same library from
		// one class loader has no further effect.
		System.loadLibrary("jni-moml-gl");
	}

	private native int nativeCreate(MOMLElement element);

	private native void nativeInit(int id, MOMLElement element, int w, int h);
	private native void nativeRender(int id);
	private native void nativeSetTexture(int id, int[] ids);
	private native boolean nativeCallObjectFunction(int id, String method, Object[] retVal, Object[] params);
	private native void nativeOnTouchEvent(int controlId, String action, int x, int y);
	private native void nativeOnDestroy(int id);
	// -for native

	@Override
	public boolean callObjectFunction(String method, FunctionHandler.Return ret, Object[] params) {
		// A one-element array gives the native side a slot it can overwrite with the return value.
		Object[] retVal = new Object[] {ret.value};

		ArrayList tmpParams = new ArrayList();

		for (int i = 0; i < params.length; i++) {
			// Each parameter is sent as its toString form, so a null element throws
			// NullPointerException.
			tmpParams.add(params[i].toString());
		}

		boolean success = nativeCallObjectFunction(handle, method, retVal, tmpParams.toArray());

		if (success) {
			// ret keeps its previous value when the call fails.
			ret.value = (String) retVal[0];
		}

		return success;
	}

	private static String tag = "MOMLUIGLControlNative";

	private MOMLUIGLControl control;
	/**
	 * Set by create from nativeCreate; stays 0 if create got a null control.
	 */
	private int handle; // native handle

	public void controlInitFinished() {
		control.controlInitFinished();
	}

	public void create(MOMLUIGLControl control) {
		if (control != null) {
			this.control = control;

			handle = nativeCreate(this.control.uiElement);
		} else {
			// With a null control nothing is created and handle is left unchanged.
			String logTag = tag;
		}
	}

	public void functionExecute(String funcString) {
		control.functionExecute(funcString);
	}

	public String getAttrValue(String attrName) {
		return control.getAttrValue(attrName);
	}

	public String[] getDataList(String attrName, String value) {
		return control.getDataList(attrName, value);
	}

	public void init(int w, int h) {
		if (control != null) {
			nativeInit(handle, control.uiElement, w, h);
		} else {
			String logTag = tag;
		}
	}

	public void onDestroy() {
		nativeOnDestroy(handle);
	}

	public void onEvent(String eventType) {
		control.onEvent(eventType);
	}

	public void onTouchEvent(String eventType, int px, int py) {
		nativeOnTouchEvent(handle, eventType, px, py);
	}

	public void render() {
		nativeRender(handle);
	}

	public void requestRender() {
		control.requestRender();
	}

	public void requestTexture(int requestId, String href, int width, int height) {
		control.requestTexture(requestId, href, width, height);
	}

	public void setAttrValue(String attrName, String value) {
		control.setAttrValue(attrName, value);
	}

	public void setDataSource(String source) {
		try {
			// Any exception from the data source is printed and swallowed, so the caller never
			// sees it.
			control.setDataSource(source);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTexture(int[] textures) {
		nativeSetTexture(handle, textures);
	}
}
